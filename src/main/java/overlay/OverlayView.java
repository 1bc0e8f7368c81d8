package overlay;

import androidx.constraintlayout.widget.ConstraintLayout;

import component.UiComponent;

/**
 * Both constructor arguments are null. overlayShown is static, so every instance shares it.
 */
public class OverlayView extends ConstraintLayout implements UiComponent {
    public static boolean overlayShown = false;

    protected OverlayView() {
        super(null,null);
    }
}
