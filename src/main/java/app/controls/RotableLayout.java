package app.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import Focus.RotationAngle;

/**
 * Root view of the navigation drawer. The drawer sizes it for the rotated frame (in landscape the
 * width is the larger screen side) and centres it, so turning it about its centre makes it fill the
 * screen. Touches follow the turn through the view transform.
 */
public class RotableLayout extends FrameLayout {

    public RotableLayout(Context context) {
        super(context);
    }

    public RotableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyRotation(RotationAngle angle) {
        setRotation(angle.degrees);
    }
}
