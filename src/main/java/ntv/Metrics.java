/*
 * Declares zoom access: current and maximum value, ratios, and support per facing.
 */
package ntv;

import java.util.List;

public interface Metrics {
    void setZoom(int zoomValue);

    int getZoom();

    int getMaxZoom();

    boolean isZoomSupported(TextUtils.CameraFacing action);

    List<Integer> getZoomRatios();
}
