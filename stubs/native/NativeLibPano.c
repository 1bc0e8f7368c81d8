/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibPano:
 * it caches no photogram and stitches nothing, so the count stays 0 and the caller never
 * reaches composing. The cache limit is -1, so the callers' "cache full" test (count == limit)
 * never holds for the empty cache. The panorama area is the render data buffer's size (at
 * least 1x1, as the callers make a bitmap of it).
 */
#include "stand_in.h"

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibPano_getMaxCacheSize(JNIEnv *env, jclass cls)
{ return -1; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibPano_isCompleted(JNIEnv *env, jclass cls)
{ return JNI_TRUE; }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibPano_getCachedPhotogramsCount(JNIEnv *env, jclass cls)
{ return 0; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibPano_deleteLastPhotogram(JNIEnv *env, jclass cls)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibPano_cacheCurrentRenderPhotogram(JNIEnv *env, jclass cls)
{ }

JNIEXPORT jintArray JNICALL Java_app_ntv_NativeLibPano_getPanoramaArea(JNIEnv *env, jclass cls, jboolean withMargin)
{
    pthread_mutex_lock(&frame_lock);
    jint area[2] = { frame_width > 0 ? frame_width : 1, frame_height > 0 ? frame_height : 1 };
    pthread_mutex_unlock(&frame_lock);
    jintArray result = (*env)->NewIntArray(env, 2);
    if (result != NULL) (*env)->SetIntArrayRegion(env, result, 0, 2, area);
    return result;
}

JNIEXPORT void JNICALL Java_app_ntv_NativeLibPano_getCachedPhotogramBitmap(JNIEnv *env, jclass cls, jobject preview,
        jint index, jboolean purge)
{ }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibPano_getOverlapStride(JNIEnv *env, jclass cls, jint margin)
{ return 0; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibPano_getThumbstrip(JNIEnv *env, jclass cls, jobject thumbnail)
{ }

/* The callers pass the output file's descriptor first; nothing is written to it. */
JNIEXPORT void JNICALL Java_app_ntv_NativeLibPano_stitch(JNIEnv *env, jclass cls, jint fd, jboolean normalize)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibPano_reset(JNIEnv *env, jclass cls)
{ }
