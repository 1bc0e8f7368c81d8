/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibHistogram:
 * the 256 bins of the luma or RGB histogram of the last frame given to NativeLibRender.pushYUV,
 * scaled so the fullest bin equals the height passed in. With no frame, or while disabled, all
 * bins are 0.
 */
#include "stand_in.h"
#include <string.h>

static volatile int enabled = 0;

/* Writes 256 bins into an IntBuffer: direct buffers by address, heap ones through put(int,int). */
static void put_bins(JNIEnv *env, jobject buffer, const jint *bins)
{
    if (buffer == NULL) return;
    jint *address = (jint *) (*env)->GetDirectBufferAddress(env, buffer);
    if (address != NULL) {
        if ((*env)->GetDirectBufferCapacity(env, buffer) >= 256)
            memcpy(address, bins, 256 * sizeof(jint));
        return;
    }
    jclass intBuffer = (*env)->FindClass(env, "java/nio/IntBuffer");
    jmethodID put = (*env)->GetMethodID(env, intBuffer, "put", "(II)Ljava/nio/IntBuffer;");
    for (int i = 0; i < 256 && !(*env)->ExceptionCheck(env); i++) {
        jobject self = (*env)->CallObjectMethod(env, buffer, put, i, bins[i]);
        if (self != NULL) (*env)->DeleteLocalRef(env, self);
    }
    (*env)->DeleteLocalRef(env, intBuffer);
}

static void scale(jint *bins, const unsigned *counts, jint height)
{
    unsigned max = 0;
    for (int i = 0; i < 256; i++) if (counts[i] > max) max = counts[i];
    for (int i = 0; i < 256; i++)
        bins[i] = max == 0 || height <= 0 ? 0 : (jint) ((unsigned long long) counts[i] * height / max);
}

static unsigned char clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : (unsigned char) v; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibHistogram_enable(JNIEnv *env, jclass cls, jboolean on)
{ enabled = on; }

/* The callers pace their own worker. */
JNIEXPORT void JNICALL Java_app_ntv_NativeLibHistogram_setDelay(JNIEnv *env, jclass cls, jint delay)
{ }

/* The last argument is the height the callers draw the bins in. */
JNIEXPORT void JNICALL Java_app_ntv_NativeLibHistogram_createRGB(JNIEnv *env, jclass cls,
        jobject redBuffer, jobject greenBuffer, jobject blueBuffer, jint height)
{
    unsigned r[256] = {0}, g[256] = {0}, b[256] = {0};
    jint bins[256];
    pthread_mutex_lock(&frame_lock);
    if (enabled && frame_filled) {
        int w = frame_width, h = frame_height;
        size_t chromaRow = FRAME_CHROMA_ROW(w);
        const unsigned char *vu = frame_data + (size_t) w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = frame_data[(size_t) y * w + x] - 16;
                const unsigned char *c = vu + (size_t) (y / 2) * chromaRow + (x & ~1);
                int v = c[0] - 128, u = c[1] - 128;
                luma = luma < 0 ? 0 : luma * 1192;
                r[clamp((luma + 1634 * v) >> 10)]++;
                g[clamp((luma - 833 * v - 400 * u) >> 10)]++;
                b[clamp((luma + 2066 * u) >> 10)]++;
            }
        }
    }
    pthread_mutex_unlock(&frame_lock);
    scale(bins, r, height); put_bins(env, redBuffer, bins);
    scale(bins, g, height); put_bins(env, greenBuffer, bins);
    scale(bins, b, height); put_bins(env, blueBuffer, bins);
}

JNIEXPORT void JNICALL Java_app_ntv_NativeLibHistogram_createLuma(JNIEnv *env, jclass cls,
        jobject luminanceBuffer, jint height)
{
    unsigned counts[256] = {0};
    jint bins[256];
    pthread_mutex_lock(&frame_lock);
    if (enabled && frame_filled) {
        size_t n = (size_t) frame_width * frame_height;
        for (size_t i = 0; i < n; i++) counts[frame_data[i]]++;
    }
    pthread_mutex_unlock(&frame_lock);
    scale(bins, counts, height);
    put_bins(env, luminanceBuffer, bins);
}
