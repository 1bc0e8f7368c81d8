/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibPano:
 * it aligns and blends nothing. Each cacheCurrentRenderPhotogram keeps a copy of the luma of
 * the last preview frame (NativeLibRender.pushYUV), up to MAX_SHOTS; the cached bitmap, the
 * thumbstrip and the stitched panorama are those copies side by side, in grey, scaled to the
 * size asked for. stitch writes them as a plain 24-bit BMP to the descriptor it is given,
 * closes it, and then reports completion. The area is {height, width} of the frames, and
 * with the margin the thumbstrip's {width, height}, as the callers read them.
 */
#include "stand_in.h"
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAX_SHOTS 8
#define THUMB_SCALE 8
static pthread_mutex_t pano_lock = PTHREAD_MUTEX_INITIALIZER;
static unsigned char *shots[MAX_SHOTS];
static int shot_width, shot_height;
static volatile int shot_count, completed;

static void drop_shots(void)
{
    while (shot_count > 0) free(shots[--shot_count]);
}

/* Grey of pixel (x, y) when shots first..first+n-1 side by side are scaled to width x height. */
static unsigned char sample(int first, int n, int width, int height, int x, int y)
{
    long long u = (long long) x * n * shot_width / width;
    return shots[first + u / shot_width][(long long) y * shot_height / height * shot_width + u % shot_width];
}

/* Fills an android.graphics.Bitmap with shots first..first+n-1 side by side. */
static void draw(JNIEnv *env, jobject bitmap, int first, int n)
{
    if (bitmap == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jint width = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    jint height = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    jmethodID setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
    if (width <= 0 || height <= 0 || (*env)->ExceptionCheck(env)) return;
    jintArray row = (*env)->NewIntArray(env, width);
    jint *argb = malloc(sizeof(jint) * (size_t) width);
    pthread_mutex_lock(&pano_lock);
    for (int y = 0; row != NULL && argb != NULL && first >= 0 && n > 0 && first + n <= shot_count && y < height; y++) {
        for (int x = 0; x < width; x++) argb[x] = (jint) (0xFF000000u | 0x010101u * sample(first, n, width, height, x, y));
        (*env)->SetIntArrayRegion(env, row, 0, width, argb);
        (*env)->CallVoidMethod(env, bitmap, setPixels, row, 0, width, 0, y, width, 1);
        if ((*env)->ExceptionCheck(env)) break;
    }
    pthread_mutex_unlock(&pano_lock);
    free(argb);
}

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibPano_getMaxCacheSize(JNIEnv *env, jclass cls)
{ return MAX_SHOTS; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibPano_isCompleted(JNIEnv *env, jclass cls)
{ return completed; }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibPano_getCachedPhotogramsCount(JNIEnv *env, jclass cls)
{ return shot_count; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibPano_deleteLastPhotogram(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&pano_lock);
    if (shot_count > 0) free(shots[--shot_count]);
    pthread_mutex_unlock(&pano_lock);
}

/* A frame of another size than the kept ones starts the panorama again. */
JNIEXPORT void JNICALL Java_app_ntv_NativeLibPano_cacheCurrentRenderPhotogram(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&pano_lock);
    pthread_mutex_lock(&frame_lock);
    if (frame_filled) {
        if (frame_width != shot_width || frame_height != shot_height) drop_shots();
        unsigned char *copy = shot_count < MAX_SHOTS ? malloc((size_t) frame_width * frame_height) : NULL;
        if (copy != NULL) {
            memcpy(copy, frame_data, (size_t) frame_width * frame_height);
            shots[shot_count++] = copy;
            shot_width = frame_width;
            shot_height = frame_height;
            completed = 0;
        }
    }
    pthread_mutex_unlock(&frame_lock);
    pthread_mutex_unlock(&pano_lock);
}

JNIEXPORT jintArray JNICALL Java_app_ntv_NativeLibPano_getPanoramaArea(JNIEnv *env, jclass cls, jboolean withMargin)
{
    pthread_mutex_lock(&frame_lock);
    int width = frame_width > 0 ? frame_width : 1, height = frame_height > 0 ? frame_height : 1;
    pthread_mutex_unlock(&frame_lock);
    int thumb_width = (width + THUMB_SCALE - 1) / THUMB_SCALE, thumb_height = (height + THUMB_SCALE - 1) / THUMB_SCALE;
    jint area[2] = { height, width };
    if (withMargin) {
        area[0] = thumb_width * (shot_count > 0 ? shot_count : 1);
        area[1] = thumb_height;
    }
    jintArray result = (*env)->NewIntArray(env, 2);
    if (result != NULL) (*env)->SetIntArrayRegion(env, result, 0, 2, area);
    return result;
}

JNIEXPORT void JNICALL Java_app_ntv_NativeLibPano_getCachedPhotogramBitmap(JNIEnv *env, jclass cls, jobject preview,
        jint index, jboolean purge)
{ draw(env, preview, index, 1); }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibPano_getOverlapStride(JNIEnv *env, jclass cls, jint margin)
{ return 0; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibPano_getThumbstrip(JNIEnv *env, jclass cls, jobject thumbnail)
{ draw(env, thumbnail, 0, shot_count); }

static void put32(unsigned char *p, unsigned int v)
{ p[0] = v & 255; p[1] = (v >> 8) & 255; p[2] = (v >> 16) & 255; p[3] = v >> 24; }

/* The callers pass the output file's descriptor first. */
JNIEXPORT void JNICALL Java_app_ntv_NativeLibPano_stitch(JNIEnv *env, jclass cls, jint fd, jboolean normalize)
{
    pthread_mutex_lock(&pano_lock);
    int width = shot_width * shot_count, height = shot_height;
    size_t stride = ((size_t) width * 3 + 3) & ~(size_t) 3;
    unsigned char *bmp = shot_count > 0 ? calloc(54 + stride * height, 1) : NULL;
    if (bmp != NULL && fd >= 0) {
        unsigned char head[54] = { 'B', 'M' };
        put32(head + 2, (unsigned int) (54 + stride * height));
        put32(head + 10, 54);
        put32(head + 14, 40);
        put32(head + 18, (unsigned int) width);
        put32(head + 22, (unsigned int) height);
        head[26] = 1;
        head[28] = 24;
        memcpy(bmp, head, sizeof head);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                memset(bmp + 54 + (size_t) (height - 1 - y) * stride + (size_t) x * 3,
                        sample(0, shot_count, width, height, x, y), 3);
        size_t size = 54 + stride * height;
        for (size_t done = 0; done < size; ) {
            ssize_t n = write(fd, bmp + done, size - done);
            if (n <= 0) break;
            done += (size_t) n;
        }
    }
    free(bmp);
    if (fd >= 0) close(fd);
    completed = 1;
    pthread_mutex_unlock(&pano_lock);
}

JNIEXPORT void JNICALL Java_app_ntv_NativeLibPano_reset(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&pano_lock);
    drop_shots();
    completed = 0;
    pthread_mutex_unlock(&pano_lock);
}
