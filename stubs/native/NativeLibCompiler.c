/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibCompiler:
 * there are no shaders; every effect the stand-in lists "loads".
 */
#include "stand_in.h"

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibCompiler_setEffect(JNIEnv *env, jclass cls, jint effectId)
{ return IS_EFFECT_ID(effectId) ? JNI_TRUE : JNI_FALSE; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibCompiler_isCompiled(JNIEnv *env, jclass cls, jint effectId)
{ return IS_EFFECT_ID(effectId) ? JNI_TRUE : JNI_FALSE; }

JNIEXPORT jstring JNICALL Java_app_ntv_NativeLibCompiler_getCompileLog(JNIEnv *env, jclass cls)
{ return (*env)->NewStringUTF(env, ""); }
