/*
 * Keeps the session's single thumbstrip bitmap and shows it in the thumbstrip view.
 * updateThumbstrip has the native library draw a new bitmap, clearThumbstrip detaches and recycles
 * the old one, and refreshThumbstrip attaches the new one.
 */
package lpt9;

import Velrorex.ViewId;
import Velrorex.UIController;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.ntv.NativeLibPano;

import end.BitmapHelper;

class PanoramaThumbstrip {
    private static Bitmap thumbstripBitmap = null;

    private static void refreshThumbstrip (final Context context) {
        // Errors while updating the view are swallowed, so a failed refresh leaves the view as it
        // was up to that point.
        try {
            ImageView gallery = (ImageView) UIController.findView (context, ViewId.PANORAMA_THUMBSTRIP);
            // Show the bitmap only while it is still usable.
            if (BitmapHelper.isNullOrRecycled (thumbstripBitmap))
                gallery.setImageBitmap (null);
            else
                gallery.setImageBitmap (thumbstripBitmap);
            // Layout properties.
            gallery.setVisibility (View.VISIBLE);
            gallery.requestLayout ();
            gallery.invalidate ();
        } catch (Exception ignored){}
    }

    public static void showThumbstrip (Context context){
        View gallery = UIController.findView (context, ViewId.PANORAMA_THUMBSTRIP);
        gallery.setVisibility (View.VISIBLE);
    }

    public static void hideThumbstrip (Context context){
        UIController.hideControl (context, ViewId.PANORAMA_THUMBSTRIP);
    }

    static void updateThumbstrip (final Context context){
        // The true argument asks for the thumbstrip area; element 0 is used as width and element 1
        // as height.
        int[] thumbstripSize = NativeLibPano.getPanoramaArea (true);
        String contextString  = "Obtained new thumbstrip size: " + Integer.toString (thumbstripSize[0])
                + "x" + Integer.toString (thumbstripSize[1]);

        // Let the native library draw the thumbstrip into a new bitmap.
        Bitmap thumbstripImage = Bitmap.createBitmap (thumbstripSize[0],
                thumbstripSize[1], Bitmap.Config.ARGB_8888);
        NativeLibPano.getThumbstrip (thumbstripImage);
        // The old bitmap is detached from the view before it is recycled, and only then is the new
        // one stored and shown.
        clearThumbstrip (context);
        thumbstripBitmap = thumbstripImage;
        refreshThumbstrip (context);
    }

    public static void clearThumbstrip (final Context context){
        ImageView gallery = (ImageView) UIController.findView (context, ViewId.PANORAMA_THUMBSTRIP);
        gallery.setImageBitmap (null);
        BitmapHelper.recycleBitmap (thumbstripBitmap);
        thumbstripBitmap = null;
    }
}
