/*
 * Holds no Java state or logic: every member is a static native declaration implemented in a JNI
 * library, so each call throws UnsatisfiedLinkError if that library has not been loaded first.
 */
package app.ntv;

public class NativeLib {
    public static native String getDeviceCapabilities();

    public static native void useGL3PixelBuffers(boolean yesno);
    
    public static native boolean isRelease();

    public static native boolean isGLEnvironmentSettingUp();

    public static native boolean isDisposing();

    public static native boolean isDisposed();

    public static native void dispose();

    public static native String getGlInfo();

    public static native void setCompatibilityMode(boolean enabled);
}
