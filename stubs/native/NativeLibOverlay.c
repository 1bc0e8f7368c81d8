/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibOverlay:
 * it draws no overlay, so load reports that nothing was loaded.
 */
#include "stand_in.h"

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibOverlay_load(JNIEnv *env, jclass cls, jobject bitmap,
        jint horizontalFlip, jint verticalFlip)
{ return JNI_FALSE; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibOverlay_release(JNIEnv *env, jclass cls)
{ }
