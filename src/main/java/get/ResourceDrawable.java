/*
 * Abstract drawable base that holds the Resources for subclasses and reports itself as
 * translucent.
 */
package get;

import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class ResourceDrawable extends Drawable {

    final Resources resources;

    ResourceDrawable(Resources resources) {
        this.resources = resources;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Not supported.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Not supported.
    }

    @Override
    public boolean onLevelChange(int level) {
        // Invalidates on every level change and returns true, telling the framework the drawable's
        // appearance changed.
        invalidateSelf();
        return true;
    }
}
