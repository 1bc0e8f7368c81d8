/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibLittlePlanet:
 * there is no little-planet effect, so its id is -1 (no valid effect), and its levels are
 * ignored.
 */
#include "stand_in.h"

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibLittlePlanet_getEffectId(JNIEnv *env, jclass cls)
{ return -1; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibLittlePlanet_setLevelZoom(JNIEnv *env, jclass cls, jint degrees)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibLittlePlanet_setLevelSmooth(JNIEnv *env, jclass cls, jint level)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibLittlePlanet_setLevelInvert(JNIEnv *env, jclass cls, jboolean inverted)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibLittlePlanet_setLevelRotate(JNIEnv *env, jclass cls, jint degrees)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibLittlePlanet_setLevelAdjust(JNIEnv *env, jclass cls, jint degrees)
{ }
