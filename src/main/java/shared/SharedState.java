package shared;

/**
 * Resets the state that the screens share through static fields, so a new start in the same
 * process begins from the defaults.
 */
public class SharedState {

    public static void reset() {
        LpT8.OrientationManager.reset();
        velroRex.FocusModeManager.reset();
    }
}
