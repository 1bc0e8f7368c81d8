/*
 * Single callback that FocusResetter invokes each time its onStarted runs.
 */
package velroRex;

public interface CancelListener {

    void onCancel();
}
