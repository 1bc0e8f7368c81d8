package overlay;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import component.UiComponent;

/**
 * The attribute set passed on is null. overlayShown is static, so every instance shares it.
 */
public class OverlayView extends ConstraintLayout implements UiComponent {
    public static boolean overlayShown = false;

    protected OverlayView(Context context) {
        super(context,null);
    }
}
