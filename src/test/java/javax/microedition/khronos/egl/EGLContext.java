package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * The test device's EGL. This class stands before the platform's on the test class path: the
 * platform's binds a native driver that the JVM has not, and Robolectric loads javax classes
 * unshadowed. The device is an EGL 1.4 GPU with one 8888 config, recordable too, and 2048-pixel
 * pbuffers; it draws nothing, and its GL strings come from com.elnedor.velrorex.GpuDevice.
 */
public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = new Device();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();

    private static final class Device implements EGL10 {
        private static final EGLDisplay DISPLAY = new EGLDisplay() { };
        private static final EGLConfig CONFIG = new EGLConfig() { };
        private static final EGLSurface SURFACE = new EGLSurface() { };
        private static final EGLContext CONTEXT = new EGLContext() {
            @Override
            public GL getGL() {
                return null;
            }
        };

        @Override
        public EGLDisplay eglGetDisplay(Object nativeDisplay) {
            return DISPLAY;
        }

        @Override
        public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
            return true;
        }

        @Override
        public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
            configs[0] = CONFIG;
            count[0] = 1;
            return true;
        }

        @Override
        public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
            value[0] = (attribute == EGL_MAX_PBUFFER_WIDTH || attribute == EGL_MAX_PBUFFER_HEIGHT) ? 2048 : 0;
            return true;
        }

        @Override
        public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
            return SURFACE;
        }

        @Override
        public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
            return CONTEXT;
        }

        @Override
        public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
            return true;
        }

        @Override
        public String eglQueryString(EGLDisplay display, int name) {
            return "";
        }

        @Override
        public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            return true;
        }

        @Override
        public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
            return true;
        }

        @Override
        public boolean eglTerminate(EGLDisplay display) {
            return true;
        }

        // No window, pixmap or current surface: nothing is drawn on this device.
        @Override
        public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
            return EGL_NO_SURFACE;
        }

        @Override
        public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) {
            return EGL_NO_SURFACE;
        }

        @Override
        public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
            return false;
        }

        @Override
        public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
            return eglChooseConfig(display, null, configs, size, count);
        }

        @Override
        public EGLContext eglGetCurrentContext() {
            return EGL_NO_CONTEXT;
        }

        @Override
        public EGLDisplay eglGetCurrentDisplay() {
            return EGL_NO_DISPLAY;
        }

        @Override
        public EGLSurface eglGetCurrentSurface(int readDraw) {
            return EGL_NO_SURFACE;
        }

        @Override
        public int eglGetError() {
            return EGL_SUCCESS;
        }

        @Override
        public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
            return false;
        }

        @Override
        public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
            return false;
        }

        @Override
        public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            return false;
        }

        @Override
        public boolean eglReleaseThread() {
            return true;
        }

        @Override
        public boolean eglWaitGL() {
            return true;
        }

        @Override
        public boolean eglWaitNative(int engine, Object bindTarget) {
            return true;
        }
    }
}
