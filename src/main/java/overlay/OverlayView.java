package overlay;

import androidx.constraintlayout.widget.ConstraintLayout_2;

import component.UiComponent;

/**
 * Both constructor arguments are null. overlayShown is static, so every instance shares it.
 */
public class OverlayView extends ConstraintLayout_2 implements UiComponent {
    public static boolean overlayShown = false;

    protected OverlayView() {
        super(null,null);
    }
}
