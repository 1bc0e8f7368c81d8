/*
 * Holds a histogram mode and four even-odd filled paths, and copies another holder's paths into
 * itself: one path for LUMA and the other three for RGB.
 */
package app.controls.histogram;

import android.graphics.Path;

final class ProxyBillingActivity_2 {

    public HistogramMode OnPause = HistogramMode.LUMA;

    public final Path process;
    public final Path piXTica;
    public final Path ProxyBillingActivity;
    public final Path findViewById;

    ProxyBillingActivity_2() {
        process = new Path();
        process.setFillType(Path.FillType.EVEN_ODD);

        piXTica = new Path();
        piXTica.setFillType(Path.FillType.EVEN_ODD);

        ProxyBillingActivity = new Path();
        ProxyBillingActivity.setFillType(Path.FillType.EVEN_ODD);

        findViewById = new Path();
        findViewById.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Copy data from another data object into the instance.
     *
     * @param other ProxyBillingActivity_2 object with previously built paths bundle.
     *              If null reset path data.
     */
    public void process(ProxyBillingActivity_2 other) {
        // A null source clears every path and returns the mode to LUMA.
        if (other == null) {
            OnPause = HistogramMode.LUMA;
            process.reset();
            piXTica.reset();
            ProxyBillingActivity.reset();
            findViewById.reset();

            return;
        }
        OnPause = other.OnPause;

        // Only the source mode's paths are copied; the other mode's paths keep their previous
        // contents.
        if (OnPause == HistogramMode.LUMA) {
            process.set(other.process);

        } else if (OnPause == HistogramMode.RGB) {
            piXTica.set(other.piXTica);
            ProxyBillingActivity.set(other.ProxyBillingActivity);
            findViewById.set(other.findViewById);

        } else {
            // Any other mode falls back to LUMA with empty paths; rewind, unlike reset, keeps the
            // paths' internal storage for reuse.
            OnPause = HistogramMode.LUMA;
            process.reset();
            piXTica.rewind();
            ProxyBillingActivity.rewind();
            findViewById.rewind();
        }
    }
}
