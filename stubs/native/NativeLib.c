/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLib:
 * no GL environment of its own, so nothing is ever setting up or disposing.
 */
#include "stand_in.h"
#include <stdlib.h>

static volatile int disposed = 0;

JNIEXPORT jstring JNICALL Java_app_ntv_NativeLib_getDeviceCapabilities(JNIEnv *env, jclass cls)
{ return (*env)->NewStringUTF(env, ""); }

JNIEXPORT void JNICALL Java_app_ntv_NativeLib_useGL3PixelBuffers(JNIEnv *env, jclass cls, jboolean yesno)
{ }

/* The stand-in is no release build of the engine. */
JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLib_isRelease(JNIEnv *env, jclass cls)
{ return JNI_FALSE; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLib_isGLEnvironmentSettingUp(JNIEnv *env, jclass cls)
{ return JNI_FALSE; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLib_isDisposing(JNIEnv *env, jclass cls)
{ return JNI_FALSE; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLib_isDisposed(JNIEnv *env, jclass cls)
{ return disposed ? JNI_TRUE : JNI_FALSE; }

/* Frees the render data buffer; allocateDataBuffers with a size makes it live again. */
JNIEXPORT void JNICALL Java_app_ntv_NativeLib_dispose(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&frame_lock);
    free(frame_data);
    frame_data = NULL;
    frame_width = frame_height = 0;
    frame_filled = 0;
    disposed = 1;
    pthread_mutex_unlock(&frame_lock);
}

/* Called from NativeLibRender.allocateDataBuffers. */
void stand_in_undispose(void) { disposed = 0; }

JNIEXPORT jstring JNICALL Java_app_ntv_NativeLib_getGlInfo(JNIEnv *env, jclass cls)
{ return (*env)->NewStringUTF(env, ""); }

JNIEXPORT void JNICALL Java_app_ntv_NativeLib_setCompatibilityMode(JNIEnv *env, jclass cls, jboolean enabled)
{ }
