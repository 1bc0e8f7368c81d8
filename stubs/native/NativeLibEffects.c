/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibEffects.
 * The effects catalogue lives in the engine; the stand-in knows only the default effect (id 0,
 * no filter, named "None") in one category (id 0), which lists no effects of its own. No effect
 * is unlocked (isLKCE refuses).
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

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibEffects_getTotalEffects(JNIEnv *env, jclass cls, jint categoryId)
{ return 0; }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibEffects_getTotalEffectsByVersion(JNIEnv *env, jclass cls, jboolean oldVersion)
{ return 0; }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibEffects_getCategoryFromEffectId(JNIEnv *env, jclass cls, jint effectId)
{ return effectId == DEFAULT_EFFECT_ID ? DEFAULT_CATEGORY_ID : -1; }

/* "name/id" items joined by ';', as the callers split them. */
JNIEXPORT jstring JNICALL Java_app_ntv_NativeLibEffects_getCategories(JNIEnv *env, jclass cls)
{ return (*env)->NewStringUTF(env, "FX/0"); }

/* The callers take the names of the default category as the default effect's name (the key of
 * its thumbnail, effects/None.jpg). */
JNIEXPORT jstring JNICALL Java_app_ntv_NativeLibEffects_getEffectsNames(JNIEnv *env, jclass cls, jint categoryId)
{ return (*env)->NewStringUTF(env, categoryId == DEFAULT_CATEGORY_ID ? "None" : ""); }

JNIEXPORT jintArray JNICALL Java_app_ntv_NativeLibEffects_getEffectsIdList(JNIEnv *env, jclass cls, jint categoryId)
{ return (*env)->NewIntArray(env, 0); }

/* Licence check: refuses, nothing is unlocked. */
JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibEffects_isLKCE(JNIEnv *env, jclass cls, jint effectId)
{ return JNI_FALSE; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibEffects_isValidEffectId(JNIEnv *env, jclass cls, jint effectId)
{ return effectId == DEFAULT_EFFECT_ID ? JNI_TRUE : JNI_FALSE; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibEffects_isValidCategoryId(JNIEnv *env, jclass cls, jint categoryId)
{ return categoryId == DEFAULT_CATEGORY_ID ? JNI_TRUE : JNI_FALSE; }
