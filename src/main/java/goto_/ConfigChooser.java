/*
 * Declares one hook that picks an EGL configuration for a display.
 */
package goto_;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

interface ConfigChooser
{
    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
