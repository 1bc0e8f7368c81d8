/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibSys:
 * it holds no licence and no key. getLicense and getDKGA answer empty (unlicensed, locked);
 * the metadata pushed in is not kept.
 */
#include "stand_in.h"

JNIEXPORT jstring JNICALL Java_app_ntv_NativeLibSys_getLicense(JNIEnv *env, jclass cls)
{ return (*env)->NewStringUTF(env, ""); }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibSys_pushMeta(JNIEnv *env, jclass cls, jstring type, jstring level,
        jstring metaInfoId, jint caller)
{ }

JNIEXPORT jstring JNICALL Java_app_ntv_NativeLibSys_getDKGA(JNIEnv *env, jclass cls, jboolean iconExists)
{ return (*env)->NewStringUTF(env, ""); }
