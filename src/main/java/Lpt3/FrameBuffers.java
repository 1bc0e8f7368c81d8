/*
 * Holds the one or two byte arrays that the camera fills with NV21 preview frames and tracks which
 * of them held the latest frame. allocate() sizes them for the preview dimensions, and
 * clearBuffers() drops them. All access to the buffers goes through one lock, except the unlocked
 * reads in getCurrentBuffer() and getBuffers().
 */
package Lpt3;

import aUX.MemoryManager;

import android.graphics.ImageFormat;

import app.math.MathUtils;

import geometry.Dimensions;

/**
 * Owns the camera preview frame buffers. Allocates with the right count for
 * the device's memory class; releases via {@link #clearBuffers()}.
 */
public class FrameBuffers {

    private static final Object lock = new Object();

    private static volatile boolean allocated = false;
    private static volatile int currentIndex = 0;
    private static volatile int bufferCount = 0;
    private static volatile byte[][] buffers = null;

    /**
     * Array hashCode is identity-based, so this finds the buffer that is the same object as frame.
     * A null or unknown frame leaves index 0.
     */
    static void selectBuffer(byte[] frame) {
        currentIndex = 0;
        if (frame == null) return;
        synchronized (lock) {
            for (int i = 0; i < bufferCount; i++) {
                if (frame.hashCode() == buffers[i].hashCode()) {
                    currentIndex = i;
                    return;
                }
            }
        }
    }

    static byte[] getCurrentBuffer() {
        return buffers[currentIndex];
    }

    /**
     * Nulls each entry but keeps the outer array. With bufferCount at 0, selectBuffer() matches
     * nothing.
     */
    public static void clearBuffers() {
        synchronized (lock) {
            for (int i = 0; i < bufferCount; i++) {
                buffers[i] = null;
            }
            bufferCount = 0;
            allocated = false;
        }
    }

    private static int computeBufferCount() {
        // Two buffers on devices with a large memory class, otherwise one.
        return MemoryManager.getMemoryClass().value >= MemoryManager.MemoryClass.LARGE.value ? 2 : 1;
    }

    /**
     * The outer array is created only on the first call. Existing arrays of the right byte size
     * are reused, so reallocating at an unchanged size copies nothing.
     */
    public static void allocate(Dimensions dimensions) {
        "Allocating camera preview buffers to: ".concat(dimensions.toString());
        int count = computeBufferCount();
        int size = MathUtils.imageSizeBytes(dimensions.width, dimensions.height, ImageFormat.NV21);

        synchronized (lock) {
            if (buffers == null) {
                buffers = new byte[count][];
            }
            for (int i = 0; i < count; i++) {
                if (buffers[i] == null || buffers[i].length != size) {
                    buffers[i] = new byte[size];
                }
            }
            bufferCount = count;
            allocated = true;
        }
    }

    public static boolean isReady() {
        synchronized (lock) {
            return allocated;
        }
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    public static byte[][] getBuffers() {
        return buffers;
    }
}
