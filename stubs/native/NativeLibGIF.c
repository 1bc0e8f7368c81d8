/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibGIF:
 * it records and encodes no GIF. prepare reports failure (non-zero), so the callers drop the
 * new media entry instead of keeping an empty file; it leaves the descriptor it is given to
 * the caller (the pre-Android-10 caller closes it itself).
 */
#include "stand_in.h"

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibGIF_isRecording(JNIEnv *env, jclass cls)
{ return JNI_FALSE; }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibGIF_prepare(JNIEnv *env, jclass cls,
        jint photogramLength, jint photogramDelay, jint maxPhotograms, jint ptrimX, jint ptrimY,
        jint ptrimWidth, jint ptrimHeight, jint outputSize, jboolean loop, jint maxLoops,
        jint colors, jboolean dither)
{ return -1; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibGIF_record(JNIEnv *env, jclass cls)
{ }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibGIF_getProgress(JNIEnv *env, jclass cls)
{ return 0; }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibGIF_getCapturedPhotograms(JNIEnv *env, jclass cls)
{ return 0; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibGIF_isEncoding(JNIEnv *env, jclass cls)
{ return JNI_FALSE; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibGIF_stop(JNIEnv *env, jclass cls)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibGIF_forceEncoding(JNIEnv *env, jclass cls)
{ }
