/*
 * A contract for objects that take a tint as one color, as a ColorStateList, or as a PorterDuff
 * blend mode.
 */
package LPT8;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface Tintable {
    void setTint(int tint);

    void setTintList(ColorStateList tint);

    void setTintMode(PorterDuff.Mode tintMode);
}
