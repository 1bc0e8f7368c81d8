package com.elnedor.velrorex;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test device's GL strings and texture limit (registered in robolectric.properties): an
 * OpenGL ES 2.0 GPU with 2048-pixel textures. Its EGL is javax.microedition.khronos.egl.EGLContext
 * in the test sources.
 */
@Implements(GLES20.class)
public class GpuDevice {

    /** An OpenGL ES 3.0 GPU with 4096-pixel textures instead, for the next launch (CameraScreen.close clears it). */
    public static boolean gles3;

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? (gles3 ? "OpenGL ES 3.0" : "OpenGL ES 2.0") : name == GLES20.GL_RENDERER ? "Test GPU" : "";
    }

    @Implementation
    protected static void glGetIntegerv(int name, int[] values, int offset) {
        values[offset] = name == GLES20.GL_MAX_TEXTURE_SIZE ? (gles3 ? 4096 : 2048) : 0;
    }
}
