/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibYUV:
 * converts the three planes of a YUV_420_888 image into YUV420sp bytes, the NV21 layout the
 * legacy camera delivers too: the full Y plane, then interleaved V,U pairs at half resolution
 * (width*height*3/2 bytes). A sample outside its plane's buffer reads as 0 (Y) or 128 (chroma).
 */
#include "stand_in.h"

static const unsigned char *plane(JNIEnv *env, jobject buffer, jlong *capacity)
{
    *capacity = buffer == NULL ? -1 : (*env)->GetDirectBufferCapacity(env, buffer);
    return *capacity > 0 ? (const unsigned char *) (*env)->GetDirectBufferAddress(env, buffer) : NULL;
}

static unsigned char sample(const unsigned char *data, jlong capacity, jlong index, unsigned char fallback)
{ return data != NULL && index >= 0 && index < capacity ? data[index] : fallback; }

JNIEXPORT jbyteArray JNICALL Java_app_ntv_NativeLibYUV_createYuv420sp(JNIEnv *env, jclass cls,
        jobject yBuffer, jobject uBuffer, jobject vBuffer, jint imageWidth, jint imageHeight,
        jint yRowStride, jint yPixelStride, jint uRowStride, jint uPixelStride, jint vRowStride, jint vPixelStride)
{
    if (imageWidth <= 0 || imageHeight <= 0) return (*env)->NewByteArray(env, 0);
    jlong yCap, uCap, vCap;
    const unsigned char *y = plane(env, yBuffer, &yCap), *u = plane(env, uBuffer, &uCap), *v = plane(env, vBuffer, &vCap);
    size_t w = (size_t) imageWidth, h = (size_t) imageHeight, size = FRAME_BYTES(w, h);
    jbyteArray result = (*env)->NewByteArray(env, (jsize) size);
    if (result == NULL) return NULL;
    jbyte *out = (*env)->GetPrimitiveArrayCritical(env, result, NULL);
    if (out == NULL) return result;
    for (size_t row = 0; row < h; row++)
        for (size_t col = 0; col < w; col++)
            out[row * w + col] = (jbyte) sample(y, yCap, (jlong) row * yRowStride + (jlong) col * yPixelStride, 0);
    jbyte *vu = out + w * h;
    size_t chromaRow = FRAME_CHROMA_ROW(w);
    for (size_t row = 0; row < (h + 1) / 2; row++) {
        for (size_t col = 0; col < (w + 1) / 2; col++) {
            vu[row * chromaRow + 2 * col] = (jbyte) sample(v, vCap, (jlong) row * vRowStride + (jlong) col * vPixelStride, 128);
            vu[row * chromaRow + 2 * col + 1] = (jbyte) sample(u, uCap, (jlong) row * uRowStride + (jlong) col * uPixelStride, 128);
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, result, out, 0);
    return result;
}
