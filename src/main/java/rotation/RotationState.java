package rotation;

import Velrorex.DrawableResource;

/**
 * Icon shown for the current rotation state. The view itself is turned with the device rotation,
 * so every rotation uses the same drawable.
 */
public final class RotationState {

    public enum Icon {
        RESUME(DrawableResource.ACTION_RESUME.resId);

        public final int iconResId;

        Icon(final int iconResId) {
            this.iconResId = iconResId;
        }
    }

    public static Icon getIcon() {
        return Icon.RESUME;
    }
}
