/*
 * Stand-in for the app's missing native engine (libnative.so), class app.ntv.NativeLibGIF:
 * prepare takes the output descriptor and sizes (in the callers' order: fd, photograms, output
 * width and height, ...); record counts each frame NativeLibRender.render draws, up to the
 * photograms asked for. Once full, or on forceEncoding with a frame, it "encodes": it writes a
 * plain placeholder GIF (one solid frame of the output size, grey at the last preview frame's
 * mean luma) to the descriptor and closes it. stop drops an unfinished recording and closes the
 * descriptor. getProgress is the frames recorded while recording, then the frames left to encode.
 */
#include "stand_in.h"
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

enum { GIF_IDLE, GIF_PREPARED, GIF_RECORDING, GIF_ENCODING };
static pthread_mutex_t gif_lock = PTHREAD_MUTEX_INITIALIZER;
static volatile int gif_state = GIF_IDLE;
static int gif_fd = -1, gif_max, gif_width, gif_height;
static volatile int gif_captured;

/* Mean luma of the last preview frame, 128 without one. */
static unsigned char frame_grey(void)
{
    unsigned long long sum = 0, count;
    pthread_mutex_lock(&frame_lock);
    count = frame_filled ? (unsigned long long) frame_width * frame_height : 0;
    for (unsigned long long i = 0; i < count; i++) sum += frame_data[i];
    pthread_mutex_unlock(&frame_lock);
    return count ? (unsigned char) (sum / count) : 128;
}

/* One w x h frame of colour 0: LZW codes of 3 bits, a clear code before every two pixels so
 * the code size never grows. */
static void write_gif(int fd, int w, int h, unsigned char grey)
{
    size_t px = (size_t) w * h, bits = (px + 1) / 2 * 3 + px * 3 + 3, data = (bits + 7) / 8;
    unsigned char *lzw = calloc(data, 1), *out = malloc(32 + data + data / 255 + 2), *p = out;
    if (lzw == NULL || out == NULL) { free(lzw); free(out); return; }
    size_t bit = 0;
#define EMIT(code) for (int b = 0; b < 3; b++, bit++) if (((code) >> b) & 1) lzw[bit >> 3] |= 1 << (bit & 7)
    for (size_t i = 0; i < px; i++) { if (i % 2 == 0) { EMIT(4); } EMIT(0); }
    EMIT(5);
#undef EMIT
    unsigned char head[] = { 'G', 'I', 'F', '8', '9', 'a', w & 255, w >> 8, h & 255, h >> 8, 0x80, 0, 0,
            grey, grey, grey, 0, 0, 0, 0x2C, 0, 0, 0, 0, w & 255, w >> 8, h & 255, h >> 8, 0, 2 };
    memcpy(p, head, sizeof head);
    p += sizeof head;
    for (size_t off = 0; off < data; off += 255) {
        size_t n = data - off < 255 ? data - off : 255;
        *p++ = (unsigned char) n;
        memcpy(p, lzw + off, n);
        p += n;
    }
    *p++ = 0;
    *p++ = 0x3B;
    for (unsigned char *q = out; q < p; ) {
        ssize_t done = write(fd, q, (size_t) (p - q));
        if (done <= 0) break;
        q += done;
    }
    free(lzw);
    free(out);
}

static void close_output(void)
{
    if (gif_fd >= 0) close(gif_fd);
    gif_fd = -1;
}

/* Called with gif_lock held. */
static void encode(void)
{
    gif_state = GIF_ENCODING;
    if (gif_fd >= 0) write_gif(gif_fd, gif_width, gif_height, frame_grey());
    close_output();
    gif_state = GIF_IDLE;
}

/* Called by NativeLibRender.render for each frame drawn. */
void gif_frame_rendered(void)
{
    pthread_mutex_lock(&gif_lock);
    if (gif_state == GIF_RECORDING && ++gif_captured >= gif_max) encode();
    pthread_mutex_unlock(&gif_lock);
}

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibGIF_isRecording(JNIEnv *env, jclass cls)
{ return gif_state == GIF_RECORDING; }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibGIF_prepare(JNIEnv *env, jclass cls,
        jint fd, jint photograms, jint width, jint height, jint captureWidth, jint captureHeight,
        jint colors, jint quality, jboolean dither, jint frameRate, jint rotation, jboolean reverse)
{
    if (photograms <= 0 || width <= 0 || height <= 0 || width > 65535 || height > 65535) return -1;
    pthread_mutex_lock(&gif_lock);
    close_output();
    gif_fd = fd;
    gif_max = photograms;
    gif_width = width;
    gif_height = height;
    gif_captured = 0;
    gif_state = GIF_PREPARED;
    pthread_mutex_unlock(&gif_lock);
    return 0;
}

JNIEXPORT void JNICALL Java_app_ntv_NativeLibGIF_record(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&gif_lock);
    if (gif_state == GIF_PREPARED) gif_state = GIF_RECORDING;
    pthread_mutex_unlock(&gif_lock);
}

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibGIF_getProgress(JNIEnv *env, jclass cls)
{ return gif_state == GIF_RECORDING ? gif_captured : 0; }

JNIEXPORT jint JNICALL Java_app_ntv_NativeLibGIF_getCapturedPhotograms(JNIEnv *env, jclass cls)
{ return gif_captured; }

JNIEXPORT jboolean JNICALL Java_app_ntv_NativeLibGIF_isEncoding(JNIEnv *env, jclass cls)
{ return gif_state == GIF_ENCODING; }

JNIEXPORT void JNICALL Java_app_ntv_NativeLibGIF_stop(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&gif_lock);
    close_output();
    gif_captured = 0;
    gif_state = GIF_IDLE;
    pthread_mutex_unlock(&gif_lock);
}

JNIEXPORT void JNICALL Java_app_ntv_NativeLibGIF_forceEncoding(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&gif_lock);
    if (gif_state == GIF_RECORDING && gif_captured > 0) encode();
    pthread_mutex_unlock(&gif_lock);
}
