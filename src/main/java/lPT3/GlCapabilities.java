/*
 * Runs a single EGL probe that builds a throwaway 64x64 pbuffer surface and an ES 2 context, makes
 * that context current, and reads renderer, version, extension and texture-size data into static
 * volatile fields. applyTextureLimit drives it: probe picks configs, creates the test surface,
 * creates the context, then queries capabilities, parses the renderer, checks for ES 3 and sets
 * the recording flag. Once EGL is initialised, probe releases its EGL objects through releaseEgl
 * before returning. After probing, maxTextureSize is clamped by a GPU blacklist and the device
 * memory class, and the getters only read the shared fields.
 */
package lPT3;

import GalleryActivity.NativeLibController;

import aUX.MemoryManager;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import app.log.Logger;

/**
 * Probes the GL capabilities of the device.
 */
public class GlCapabilities {
    private static volatile boolean gles3Supported;
    private static volatile boolean tegraGpu;
    /**
     * Set only when the test surface was created with the recordable config.
     */
    private static volatile boolean recordingSupported;
    // Reported capabilities
    private static volatile int maxTextureSize;
    private static volatile String rendererName = "";
    private static volatile String glVersion = "";
    private static volatile String extensions = "";
    private static volatile String settingsValue = "";
    /**
     * Set for the Adreno 200/203/205 renderers; applyTextureLimit then forces 1536 whatever the
     * memory class.
     */
    private static volatile boolean blacklistedGpu;
    /**
     * Set on every exit of probe, failures included, so applyTextureLimit never probes or clamps a
     * second time.
     */
    private static volatile boolean probed;

    /**
     * Needs the probe's context to be current, because glGetString reads from the current GL
     * context.
     */
    private static void parseRenderer() {
        rendererName = GLES20.glGetString(GLES20.GL_RENDERER);
        if (TextUtils.isEmpty(rendererName)) {
            rendererName = "";
        }

        // A renderer string of only whitespace is left untrimmed, and no GPU checks run for it.
        if (rendererName.trim().isEmpty()) return;
        rendererName = rendererName.trim().toLowerCase(Locale.ENGLISH);

        ">>>>>>>>>> OpenGL RENDERER: ".concat(rendererName);

        // Plain substring tests on the lowercased name, e.g. "adreno (tm) 205" contains "adreno"
        // and "205", so it gets 1536 and is blacklisted.
        if (rendererName.contains("adreno") &&
                (rendererName.contains("200") || rendererName.contains("203") ||
                        rendererName.contains("205"))) {
            maxTextureSize = 1536;
            blacklistedGpu = true;
        }

        // Any '2' anywhere in the name blocks the flag, e.g. "nvidia tegra 3" sets it but "nvidia
        // tegra 2" does not.
        if ((rendererName.contains("tegra") || rendererName.contains("nvidia")) && !rendererName.contains("2")) {
            tegraGpu = true;
        }
    }

    /**
     * Matches the lowercased GL_VERSION, e.g. "OpenGL ES 3.1 ..." sets the flag but "OpenGL ES 2.0
     * ..." does not.
     */
    private static void checkGles3() {
        String version = GLES20.glGetString(GLES20.GL_VERSION);
        if (TextUtils.isEmpty(version)) {
            return;
        }

        version = version.toLowerCase(Locale.ENGLISH);
        if (version.contains("opengl es 3.")) {
            gles3Supported = true;
        }
    }

    public static boolean isRecordingSupported() {
        return recordingSupported;
    }

    /**
     * Tries RGBA8888 first and, only if that succeeds, the same format with
     * EGL_RECORDABLE_ANDROID; otherwise it falls back to RGB565 and then RGB888 without alpha,
     * with no recordable config. Renderable type 4 is the EGL ES 2 bit. Returns (surface config,
     * recordable config or null).
     */
    private static Pair<EGLConfig, EGLConfig> chooseConfigs(EGL10 egl, EGLDisplay display) {
        int[] oneSurface8BitAttrs = {
                EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE
        };
        int[] oneSurface8BitNoAlphaAttrs = {
                EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE
        };
        int[] oneSurface565Attrs = {
                EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
                EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE
        };
        int[] numConfigs = new int[1];
        EGLConfig[] singleConfigs = new EGLConfig[1];
        EGLConfig[] recordableConfigs = new EGLConfig[1];

        if (egl.eglChooseConfig(display, oneSurface8BitAttrs, singleConfigs, 1, numConfigs)) {
            if (!egl.eglChooseConfig(display, new int[]{EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
                            EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
                            EGL10.EGL_RENDERABLE_TYPE, 4, EGLExt.EGL_RECORDABLE_ANDROID, 1,
                            EGL10.EGL_NONE }, recordableConfigs, 1,
                    numConfigs)) {
                // Recordable not supported
                recordableConfigs = null;
            }
        } else if (egl.eglChooseConfig(display, oneSurface565Attrs, singleConfigs, 1, numConfigs) ||
                egl.eglChooseConfig(display, oneSurface8BitNoAlphaAttrs, singleConfigs, 1,
                        numConfigs)) {
            // Recording not supported when forcing 16bpp or no alpha configs.
            recordableConfigs = null;
        } else {
            // No format matched, so both configs are null and probe stops.
            singleConfigs = null;
            recordableConfigs = null;
        }

        EGLConfig configA = singleConfigs != null ? singleConfigs[0] : null;
        EGLConfig configB = recordableConfigs != null ? recordableConfigs[0] : null;
        return new Pair<>(configA, configB);
    }

    /**
     * Must run while the probe's context is current. The texture limit read here overrides the
     * pbuffer-based value set earlier in createTestSurface.
     */
    private static void queryCapabilities(EGL10 egl, EGLDisplay display) {
        settingsValue = NativeLibController.getCapabilities();
        if (TextUtils.isEmpty(settingsValue)) {
            settingsValue = "";
        }

        // Query info about GL
        glVersion = GLES20.glGetString(GLES20.GL_VERSION);
        if (TextUtils.isEmpty(glVersion)) {
            glVersion = "";
        }

        extensions = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
        if (TextUtils.isEmpty(extensions)) {
            extensions = "";
        }

        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // Values from 0 to 3072 are taken as they are, larger ones are capped (4096 becomes 3072),
        // and a negative value leaves the earlier size unchanged.
        if (maxSize[0] >= 0 && maxSize[0] <= 3072) {
            maxTextureSize = maxSize[0];
        } else if (maxSize[0] > 3072) {
            maxTextureSize = 3072;
        }
    }

    public static boolean isTegra() {
        return tegraGpu;
    }

    public static boolean isGles3Supported() {
        return gles3Supported;
    }

    /**
     * Requests an ES 2 context and makes it current on the surface for both draw and read. If
     * eglMakeCurrent fails, the context is destroyed and EGL_NO_CONTEXT is returned; a null or
     * no-context result from creation is passed back as it is.
     */
    private static EGLContext createEglContext(EGL10 egl, EGLDisplay display, EGLSurface surface,
            EGLConfig config) {
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        if (context != null && context != EGL10.EGL_NO_CONTEXT && !context.equals(
                EGL10.EGL_NO_CONTEXT) && !egl.eglMakeCurrent(display, surface, surface, context)) {
            egl.eglDestroyContext(display, context);
            context = EGL10.EGL_NO_CONTEXT;
        }

        return context;
    }

    /**
     * Releases in order: unbind, destroy surface, destroy context, then terminate the display.
     * Nothing runs when the display is missing or EGL_NO_DISPLAY. unbind should be true only when
     * a context was made current.
     */
    private static void releaseEgl(EGL10 egl, EGLDisplay display, EGLSurface surface,
            EGLContext context, boolean unbind) {
        if (egl != null && display != null &&
                display != EGL10.EGL_NO_DISPLAY && !display.equals(EGL10.EGL_NO_DISPLAY)) {
            if (unbind) {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_CONTEXT);
            }

            if (surface != null && surface != EGL10.EGL_NO_SURFACE &&
                    !surface.equals(EGL10.EGL_NO_SURFACE)) {
                egl.eglDestroySurface(display, surface);
            }

            if (context != null && context != EGL10.EGL_NO_CONTEXT && !context.equals(EGL10.EGL_NO_CONTEXT)) {
                egl.eglDestroyContext(display, context);
            }

            // Runs even when no surface or context was given, so the display initialised in probe
            // is always terminated here.
            egl.eglTerminate(display);
        }
    }

    /**
     * Prefers the recordable config and falls back to the single one. Returns the surface together
     * with the config that produced it, or a null config when neither worked. It also lowers
     * maxTextureSize from the single config's pbuffer limits.
     */
    private static Pair<EGLSurface, EGLConfig> createTestSurface(EGL10 egl, EGLDisplay display,
            EGLConfig singleConfig, EGLConfig recordableConfig) {
        EGLSurface surface = EGL10.EGL_NO_SURFACE;
        EGLConfig configUsed = recordableConfig != null ? recordableConfig : singleConfig;
        try {
            if (singleConfig != null) {
                int[] bufferWidth = new int[1];
                int[] bufferHeight = new int[1];
                egl.eglGetConfigAttrib(display, singleConfig, EGL10.EGL_MAX_PBUFFER_WIDTH,
                        bufferWidth);
                egl.eglGetConfigAttrib(display, singleConfig, EGL10.EGL_MAX_PBUFFER_HEIGHT,
                        bufferHeight);


                // The smaller pbuffer side limits the size, e.g. 4096x2048 gives 2048. Values of 0
                // or at least 3072 leave maxTextureSize unchanged.
                int maxBufferSize = Math.min(bufferWidth[0], bufferHeight[0]);
                if (maxBufferSize > 0 && maxBufferSize < 3072) {
                    maxTextureSize = maxBufferSize;
                }

                int[] surfaceAttrs = new int[]{
                        EGL10.EGL_WIDTH, 64,
                        EGL10.EGL_HEIGHT, 64,
                        EGL10.EGL_NONE
                };
                surface = egl.eglCreatePbufferSurface(display, configUsed, surfaceAttrs);
                // Identity and equals are both checked because the no-surface sentinel may come
                // back as a different object.
                if (surface == null || surface == EGL10.EGL_NO_SURFACE ||
                        surface.equals(EGL10.EGL_NO_SURFACE)) {
                    // Try with single config if recording one failed
                    configUsed = singleConfig;
                    surface = egl.eglCreatePbufferSurface(display, singleConfig, surfaceAttrs);
                    if (surface == null || surface == EGL10.EGL_NO_SURFACE ||
                            surface.equals(EGL10.EGL_NO_SURFACE)) {
                        // Both configs failed, so the null config makes probe give up, and the
                        // tegra flag is set.
                        configUsed = null;
                        tegraGpu = true;
                    }
                }
            } else {
                // No surface is attempted without a single config; the no-surface result ends
                // probe.
                return new Pair<>(EGL10.EGL_NO_SURFACE, configUsed);
            }
        } catch (Exception ex) {
            Logger.logError("GLResolver", "testEGLSurface",
                    "Unexpected error testing EGL Surface. Assuming Tegra 2.", ex);
            // Any exception sets the tegra flag and returns whatever surface and config were
            // assigned so far; probe then rejects an invalid surface.
            tegraGpu = true;
        }

        return new Pair<>(surface, configUsed);
    }

    private static void checkRecordingFlag(EGL10 egl, EGLDisplay display, EGLSurface surface,
            EGLConfig configUsed,
            EGLConfig config) {
        try {
            // Recording counts as supported only when the surface came from the recordable config,
            // i.e. the first pbuffer attempt succeeded.
            if (config != null && configUsed.equals(config)) {
                recordingSupported = true;
            }
        } catch (Exception ex) {
            Logger.logError("GLResolver", "testRecordingFlag", "Failed EGL recordable flag test.",
                    ex);
        }
    }

    /**
     * Starts from 2048, so an early failure leaves that default, or the pbuffer-derived value if
     * the surface step ran.
     */
    private static void probe() {
        maxTextureSize = 2048;

        EGL10 egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
        if (egl == null) {
            probed = true;
            return;
        }

        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL10.EGL_NO_DISPLAY ||
                display.equals(EGL10.EGL_NO_DISPLAY)) {
            probed = true;
            return;
        }

        // eglInitialize writes the EGL major and minor version into the two-element array.
        if (!egl.eglInitialize(display, new int[]{0, 0})) {
            probed = true;
            releaseEgl(egl, display, null, null, false);
            return;
        }

        Pair<EGLConfig, EGLConfig> configs = chooseConfigs(egl, display);
        EGLConfig singleConfig = configs.first;
        EGLConfig recordableConfig = configs.second;
        if (singleConfig == null && recordableConfig == null) {
            probed = true;
            releaseEgl(egl, display, null, null, false);
            return;
        }

        Pair<EGLSurface, EGLConfig> surfaceResult = createTestSurface(egl, display, singleConfig,
                recordableConfig);
        EGLSurface surface = surfaceResult.first;
        EGLConfig configUsed = surfaceResult.second;
        if (surface == null || configUsed == null || surface == EGL10.EGL_NO_SURFACE ||
                surface.equals(EGL10.EGL_NO_SURFACE)) {
            probed = true;
            // No context exists yet, so only the surface and display are released.
            releaseEgl(egl, display, surface, null, false);
            return;
        }

        EGLContext context = createEglContext(egl, display, surface, configUsed);
        if (context == null || context == EGL10.EGL_NO_CONTEXT ||
                context.equals(EGL10.EGL_NO_CONTEXT)) {
            probed = true;
            // createEglContext has already destroyed a context that failed to become current.
            releaseEgl(egl, display, surface, null, false);
            return;
        }

        // These GL queries read from the current context, so they must run before releaseEgl
        // unbinds and destroys it.
        queryCapabilities(egl, display);
        parseRenderer();
        checkGles3();
        checkRecordingFlag(egl, display, surface, configUsed, recordableConfig);

        probed = true;
        // unbind is true because the context was made current.
        releaseEgl(egl, display, surface, context, true);
    }

    /**
     * Probes once, then clamps by memory class. For example, a GL limit of 4096 is capped to 3072
     * in queryCapabilities, and a MEDIUM device then drops to 1792. A blacklisted GPU gets 1536
     * regardless. Memory classes not listed keep the probed value.
     */
    public static void applyTextureLimit() {
        if (probed) return;

        probe();

        MemoryManager.MemoryClass memoryClass = MemoryManager.getMemoryClass();

        if (blacklistedGpu) {
            maxTextureSize = 1536;
        } else if (memoryClass == MemoryManager.MemoryClass.MINI) {
            maxTextureSize = Math.min(maxTextureSize, 1536);
        } else if (memoryClass == MemoryManager.MemoryClass.SMALL) {
            maxTextureSize = Math.min(maxTextureSize, 1536);
        } else if (memoryClass == MemoryManager.MemoryClass.MEDIUM) {
            maxTextureSize = Math.min(maxTextureSize, 1792);
        } else if (memoryClass == MemoryManager.MemoryClass.LARGE) {
            maxTextureSize = Math.min(maxTextureSize, 2048);
        } else if (memoryClass == MemoryManager.MemoryClass.EXTRA_LARGE) {
            maxTextureSize = Math.min(maxTextureSize, 3072);
        }
    }

    /**
     * Zero means no probe result, either because applyTextureLimit has not run or because GL
     * reported 0; both cases give 2048.
     */
    public static int getMaxTextureSize() {
        if (maxTextureSize == 0) {
            // Default when the capabilities have not been probed yet.
            maxTextureSize = 2048;
        }

        return maxTextureSize;
    }
}
