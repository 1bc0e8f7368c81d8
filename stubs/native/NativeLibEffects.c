/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibEffects.
 * The effects catalogue lives in the engine; the stand-in knows the default effect (id 0, no
 * filter, named "None", the only name of category 0) and one category (id 1) of two effects,
 * "Mono" (1) and "Warm" (2). No effect is unlocked (isLKCE refuses).
 */
#include "stand_in.h"

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibEffects_getDefaultCategoryId(JNIEnv *env, jclass cls)
{ return DEFAULT_CATEGORY_ID; }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibEffects_getDefaultEffectId(JNIEnv *env, jclass cls)
{ return DEFAULT_EFFECT_ID; }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibEffects_getDefaultFlatEffectId(JNIEnv *env, jclass cls)
{ return DEFAULT_EFFECT_ID; }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibEffects_getRandomEffect(JNIEnv *env, jclass cls)
{ return DEFAULT_EFFECT_ID; }

/* Category 0 counts every effect, the default one included (the favourites chooser lists them all). */
JNIEXPORT jint JNICALL Java_app_ntv_NativeLibEffects_getTotalEffects(JNIEnv *env, jclass cls, jint categoryId)
{ return categoryId == 0 ? EFFECT_COUNT + 1 : categoryId == DEFAULT_CATEGORY_ID ? EFFECT_COUNT : 0; }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibEffects_getTotalEffectsByVersion(JNIEnv *env, jclass cls, jboolean oldVersion)
{ return EFFECT_COUNT; }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibEffects_getCategoryFromEffectId(JNIEnv *env, jclass cls, jint effectId)
{ return IS_EFFECT_ID(effectId) ? DEFAULT_CATEGORY_ID : -1; }

/* "name/id" items joined by ';', as the callers split them. */
JNIEXPORT jstring JNICALL Java_app_ntv_NativeLibEffects_getCategories(JNIEnv *env, jclass cls)
{ return (*env)->NewStringUTF(env, "FX/1"); }

/* Names joined by ';', in the order of getEffectsIdList. The callers take the names of category
 * 0 as the default effect's name. Each name is the key of its thumbnail (effects/NAME.jpg). */
JNIEXPORT jstring JNICALL Java_app_ntv_NativeLibEffects_getEffectsNames(JNIEnv *env, jclass cls, jint categoryId)
{ return (*env)->NewStringUTF(env, categoryId == 0 ? "None" : categoryId == DEFAULT_CATEGORY_ID ? "Mono;Warm" : ""); }

JNIEXPORT jintArray JNICALL Java_app_ntv_NativeLibEffects_getEffectsIdList(JNIEnv *env, jclass cls, jint categoryId)
{
    if (categoryId != DEFAULT_CATEGORY_ID) return (*env)->NewIntArray(env, 0);
    const jint ids[EFFECT_COUNT] = { 1, 2 };
    jintArray list = (*env)->NewIntArray(env, EFFECT_COUNT);
    (*env)->SetIntArrayRegion(env, list, 0, EFFECT_COUNT, ids);
    return list;
}

/* Licence check: refuses, nothing is unlocked. */
JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibEffects_isLKCE(JNIEnv *env, jclass cls, jint effectId)
{ return JNI_FALSE; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibEffects_isValidEffectId(JNIEnv *env, jclass cls, jint effectId)
{ return IS_EFFECT_ID(effectId) ? JNI_TRUE : JNI_FALSE; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibEffects_isValidCategoryId(JNIEnv *env, jclass cls, jint categoryId)
{ return categoryId == DEFAULT_CATEGORY_ID ? JNI_TRUE : JNI_FALSE; }
