/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibWatermark:
 * it draws no watermark, so load reports that nothing was loaded.
 */
#include "stand_in.h"

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibWatermark_load(JNIEnv *env, jclass cls, jobject bmp)
{ return JNI_FALSE; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibWatermark_release(JNIEnv *env, jclass cls)
{ }
