/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibParams:
 * render parameters are kept as they are set and read back; nothing is rendered with them.
 * The level defaults are the identity values (gain 1, offset 0): they leave an image as it is.
 */
#include "stand_in.h"

const float level_defaults[LEVEL_COUNT] = {
    [LEVEL_INTENSITY] = 1.0f, [LEVEL_TEMPERATURE] = 0.0f, [LEVEL_CONTRAST] = 1.0f,
    [LEVEL_SATURATION] = 1.0f, [LEVEL_EXPOSURE] = 1.0f, [LEVEL_BRIGHTNESS] = 0.0f,
};
float levels[LEVEL_COUNT] = {
    [LEVEL_INTENSITY] = 1.0f, [LEVEL_TEMPERATURE] = 0.0f, [LEVEL_CONTRAST] = 1.0f,
    [LEVEL_SATURATION] = 1.0f, [LEVEL_EXPOSURE] = 1.0f, [LEVEL_BRIGHTNESS] = 0.0f,
};

int levels_modified(void)
{
    for (int i = 0; i < LEVEL_COUNT; i++)
        if (levels[i] != level_defaults[i]) return 1;
    return 0;
}

static volatile jboolean flip_horizontal = JNI_FALSE, flip_vertical = JNI_FALSE;

JNIEXPORT void JNICALL Java_app_ntv_NativeLibParams_setRenderAngles(JNIEnv *env, jclass cls, jint alpha, jint beta)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibParams_setViewportFlip(JNIEnv *env, jclass cls, jboolean horizontal,
        jboolean vertical, jboolean swapUV)
{
    flip_horizontal = horizontal;
    flip_vertical = vertical;
}

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibParams_getViewportHorizontalFlip(JNIEnv *env, jclass cls)
{ return flip_horizontal; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibParams_getViewportVerticalFlip(JNIEnv *env, jclass cls)
{ return flip_vertical; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibParams_setAspectRatio(JNIEnv *env, jclass cls, jboolean oneOne)
{ }

#define LEVEL(Name, index) \
JNIEXPORT jfloat JNICALL Java_app_ntv_NativeLibParams_getLevel##Name(JNIEnv *env, jclass cls) \
{ return levels[index]; } \
JNIEXPORT jfloat JNICALL Java_app_ntv_NativeLibParams_getLevelDefault##Name(JNIEnv *env, jclass cls) \
{ return level_defaults[index]; } \
JNIEXPORT void JNICALL Java_app_ntv_NativeLibParams_setLevel##Name(JNIEnv *env, jclass cls, jfloat value, jboolean immediate) \
{ levels[index] = value; }

LEVEL(Contrast, LEVEL_CONTRAST)
LEVEL(Exposure, LEVEL_EXPOSURE)
LEVEL(Brightness, LEVEL_BRIGHTNESS)
LEVEL(Saturation, LEVEL_SATURATION)
LEVEL(Intensity, LEVEL_INTENSITY)
LEVEL(Temperature, LEVEL_TEMPERATURE)

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibParams_getLevelsModifiedState(JNIEnv *env, jclass cls)
{ return levels_modified() ? JNI_TRUE : JNI_FALSE; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibParams_setNightMode(JNIEnv *env, jclass cls, jboolean enabled, jboolean fillup)
{ }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibParams_clearBitmapsCache(JNIEnv *env, jclass cls, jobject context, jboolean releaseAll)
{ }
