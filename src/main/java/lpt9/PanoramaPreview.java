package lpt9;

import Velrorex.UIController;
import Velrorex.ViewId;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.log.Logger;
import app.ntv.NativeLibPano;

import com9.PopupAnimation;
import com9.PopupBase;
import com9.PopupMode;

import end.BitmapHelper;

/**
 * Full-screen look at the photograms cached so far, drawn by the native library as the panorama
 * thumbstrip. A tap or Back closes it. One instance is tracked statically.
 */
final class PanoramaPreview extends PopupBase implements View.OnClickListener {
    private static volatile PanoramaPreview instance;
    private Bitmap bitmap;

    private PanoramaPreview(Context context) {
        super(context);
        setContentLayout(Velrorex.LayoutResource.MEDIA_PLAYER.id);
        findViewById2(ViewId.PANEL_PHOTOGRAM_MANAGER.id).setVisibility(View.GONE);
        // Index 0 is the width and index 1 the height, as the thumbstrip reads the area.
        final int[] size = NativeLibPano.getPanoramaArea(true);
        bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        NativeLibPano.getThumbstrip(bitmap);
        final ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                Focus.DeviceDisplay.getAdjustedWidth(),
                Focus.DeviceDisplay.getAdjustedHeight()));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(this);
        ((ViewGroup) findViewById2(ViewId.PLAYER_HOLDER.id)).addView(imageView);
    }

    static void show(final Context context) {
        try {
            release();
            instance = new PanoramaPreview(context);
            instance.show(UIController.getMainView(context), Gravity.CENTER, 0, 0, PopupMode.BLOCK, PopupAnimation.FADE, false);
        } catch (Exception e) {
            Logger.logError("PanoramaPreview", "show", "Unexpected problem showing panorama preview.", e);
        }
    }

    /**
     * Closes the preview, if open, and frees its bitmap.
     */
    static void release() {
        final PanoramaPreview preview = instance;
        if (preview != null)
            preview.dismiss();
    }

    /**
     * The cached photograms were dropped, so an open preview no longer shows them.
     */
    static void reset() {
        release();
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onDismiss() {
        ((ViewGroup) findViewById2(ViewId.PLAYER_HOLDER.id)).removeAllViews();
        BitmapHelper.recycleBitmap(bitmap);
        bitmap = null;
        if (instance == this)
            instance = null;
    }
}
