/*
 * One-method, no-argument callback that a focus workflow holds as its listener.
 */
package app.camera.controllers.focus;

public interface FocusListener {
    public void onFocusUpdate();
}
