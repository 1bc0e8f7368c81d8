/*
 * A contract for objects that expose and replace one Drawable through a getter and setter.
 */
package LPT8;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {
    Drawable getDrawable();

    void setDrawable(Drawable drawable);
}
