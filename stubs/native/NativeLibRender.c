/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibRender:
 * it draws nothing (a GIF recording counts each render call as a frame). It keeps the render
 * data buffer (the size allocateDataBuffers gives and the last YUV420sp frame pushYUV gives)
 * for the histogram. It decodes no JPEG or bitmap, so
 * pushJpeg and pushBitmap report false.
 */
#include "stand_in.h"
#include <stdlib.h>
#include <string.h>

pthread_mutex_t frame_lock = PTHREAD_MUTEX_INITIALIZER;
int frame_width = 0, frame_height = 0;
unsigned char *frame_data = NULL;
int frame_filled = 0;

void stand_in_undispose(void);

/* A size of 0x0 frees the buffer. */
JNIEXPORT void JNICALL Java_app_ntv_NativeLibRender_allocateDataBuffers(JNIEnv *env, jclass cls, jint width, jint height)
{
    pthread_mutex_lock(&frame_lock);
    free(frame_data);
    frame_data = NULL;
    frame_width = frame_height = 0;
    frame_filled = 0;
    if (width > 0 && height > 0) {
        frame_data = malloc(FRAME_BYTES(width, height));
        if (frame_data != NULL) {
            frame_width = width;
            frame_height = height;
            stand_in_undispose();
        }
    }
    pthread_mutex_unlock(&frame_lock);
}

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibRender_isRenderBufferAllocated(JNIEnv *env, jclass cls, jint width, jint height)
{
    pthread_mutex_lock(&frame_lock);
    jboolean allocated = frame_data != NULL && frame_width == width && frame_height == height;
    pthread_mutex_unlock(&frame_lock);
    return allocated;
}

JNIEXPORT void JNICALL Java_app_ntv_NativeLibRender_setViewport(JNIEnv *env, jclass cls, jint viewX, jint viewY,
        jint viewWidth, jint viewHeight, jint surfaceWidth, jint surfaceHeight)
{ }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibRender_pushBitmap(JNIEnv *env, jclass cls, jobject bitmap)
{ return JNI_FALSE; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibRender_pushJpeg(JNIEnv *env, jclass cls, jbyteArray imageBuffer,
        jint length, jboolean autoCrop)
{ return JNI_FALSE; }

/* Copies the frame into the data buffer (as much of it as the buffer holds). */
JNIEXPORT void JNICALL Java_app_ntv_NativeLibRender_pushYUV(JNIEnv *env, jclass cls, jbyteArray imageBuffer)
{
    if (imageBuffer == NULL) return;
    size_t length = (size_t) (*env)->GetArrayLength(env, imageBuffer);
    pthread_mutex_lock(&frame_lock);
    if (frame_data != NULL) {
        size_t size = FRAME_BYTES(frame_width, frame_height);
        if (length < size) memset(frame_data + length, 128, size - length);
        (*env)->GetByteArrayRegion(env, imageBuffer, 0, (jsize) (length < size ? length : size), (jbyte *) frame_data);
        frame_filled = 1;
    }
    pthread_mutex_unlock(&frame_lock);
}

JNIEXPORT void JNICALL Java_app_ntv_NativeLibRender_clearViewport(JNIEnv *env, jclass cls)
{ }

/* Draws nothing; a GIF recording counts the frame. */
JNIEXPORT void JNICALL Java_app_ntv_NativeLibRender_render(JNIEnv *env, jclass cls)
{ gif_frame_rendered(); }
