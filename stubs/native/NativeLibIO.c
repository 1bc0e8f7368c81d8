/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibIO:
 * it caches no overlay or border pixels and writes no photogram. savePhotogramToFile closes
 * the descriptor its callers hand over (they detach it and pass it fourth), writing nothing.
 */
#include "stand_in.h"
#include <unistd.h>

JNIEXPORT void JNICALL Java_app_ntv_NativeLibIO_cacheOverlayPixels(JNIEnv *env, jclass cls, jobject image)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibIO_cacheBorderPixels(JNIEnv *env, jclass cls, jint flipMask, jobject image)
{ }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibIO_isBorderCached(JNIEnv *env, jclass cls, jint flipMask,
        jint videoWidth, jint videoHeight)
{ return JNI_FALSE; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibIO_releaseOverlayPixels(JNIEnv *env, jclass cls)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibIO_releaseBorderPixels(JNIEnv *env, jclass cls)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibIO_setShotSize(JNIEnv *env, jclass cls, jint surfaceWidth, jint surfaceHeight)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibIO_savePhotogramToFile(JNIEnv *env, jclass cls, jboolean saveOverlay,
        jboolean saveBorder, jboolean addWatermark, jint fd, jint canvasSize, jboolean jpegFormat, jint jpegQuality)
{
    if (fd >= 0) close(fd);
}
