/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibLevels:
 * the same render levels as NativeLibParams (see NativeLibParams.c), kept and read back.
 */
#include "stand_in.h"

#define LEVEL(Name, index) \
JNIEXPORT void JNICALL Java_app_ntv_NativeLibLevels_set##Name(JNIEnv *env, jclass cls, jfloat value, jboolean fromUser) \
{ levels[index] = value; } \
JNIEXPORT jfloat JNICALL Java_app_ntv_NativeLibLevels_get##Name(JNIEnv *env, jclass cls) \
{ return levels[index]; } \
JNIEXPORT jfloat JNICALL Java_app_ntv_NativeLibLevels_getDefault##Name(JNIEnv *env, jclass cls) \
{ return level_defaults[index]; }

LEVEL(Intensity, LEVEL_INTENSITY)
LEVEL(Temperature, LEVEL_TEMPERATURE)
LEVEL(Contrast, LEVEL_CONTRAST)
LEVEL(Saturation, LEVEL_SATURATION)
LEVEL(Exposure, LEVEL_EXPOSURE)
LEVEL(Brightness, LEVEL_BRIGHTNESS)

JNIEXPORT void JNICALL Java_app_ntv_NativeLibLevels_setNightMode(JNIEnv *env, jclass cls, jboolean value, jboolean fromUser)
{ }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibLevels_areLevelsModified(JNIEnv *env, jclass cls)
{ return levels_modified() ? JNI_TRUE : JNI_FALSE; }
