/*
 * Declares preview and picture size lists per camera facing, plus a method that applies a chosen
 * quality item.
 */
package ntv;

import android.content.Context;

import java.util.List;

public interface DimensionProvider {

    List<geometry.Dimensions> getPreviewSizes(Context context, TextUtils.CameraFacing p);

    List<geometry.Dimensions> getPictureSizes(Context context, TextUtils.CameraFacing p);

    void apply(Context context, app.quality.QualityItem g);
}
