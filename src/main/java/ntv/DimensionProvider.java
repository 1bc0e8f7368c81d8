package ntv;

import android.content.Context;

import java.util.List;

/**
 * Gives primary and secondary dimension lists per action and applies a quality profile.
 */
public interface DimensionProvider {

    List<for_.Dimensions> getDimensions(Context context, TextUtils.Action p);

    List<for_.Dimensions> getSecondaryDimensions(Context context, TextUtils.Action p);

    void apply(Context context, app.quality.QualityProfile g);
}
