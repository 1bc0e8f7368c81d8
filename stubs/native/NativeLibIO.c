/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibIO:
 * it caches no overlay or border pixels and writes no photogram; of an overlay it keeps only
 * the width, until the overlay is released (the tests read it through app.ntv.OverlayCache).
 * savePhotogramToFile closes the descriptor its callers hand over (they detach it and pass it
 * fourth), writing nothing.
 */
#include "stand_in.h"
#include <unistd.h>

static volatile jint overlay_width = 0;

JNIEXPORT void JNICALL Java_app_ntv_NativeLibIO_cacheOverlayPixels(JNIEnv *env, jclass cls, jobject image)
{
    if (image == NULL) return;
    jmethodID getWidth = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, image), "getWidth", "()I");
    overlay_width = (*env)->CallIntMethod(env, image, getWidth);
}

JNIEXPORT jint JNICALL Java_app_ntv_OverlayCache_width(JNIEnv *env, jclass cls)
{ return overlay_width; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibIO_cacheBorderPixels(JNIEnv *env, jclass cls, jint flipMask, jobject image)
{ }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibIO_isBorderCached(JNIEnv *env, jclass cls, jint flipMask,
        jint videoWidth, jint videoHeight)
{ return JNI_FALSE; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibIO_releaseOverlayPixels(JNIEnv *env, jclass cls)
{ overlay_width = 0; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibIO_releaseBorderPixels(JNIEnv *env, jclass cls)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibIO_setShotSize(JNIEnv *env, jclass cls, jint surfaceWidth, jint surfaceHeight)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibIO_savePhotogramToFile(JNIEnv *env, jclass cls, jboolean saveOverlay,
        jboolean saveBorder, jboolean addWatermark, jint fd, jint canvasSize, jboolean jpegFormat, jint jpegQuality)
{
    if (fd >= 0) close(fd);
}
