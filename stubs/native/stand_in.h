/*
 * Stand-in for the app's missing native engine (libnative.so: GL renderer, effects, GIF,
 * panorama, histogram and YUV code), which this repository does not hold. It renders,
 * encodes and stitches nothing: each function gives its Java caller a plain value so the
 * caller can go on. This header holds the little state that several classes share.
 */
#ifndef STAND_IN_H
#define STAND_IN_H

#include <jni.h>
#include <pthread.h>

/* Render data buffer: sized by NativeLibRender.allocateDataBuffers, filled by pushYUV with a
 * YUV420sp (NV21) frame of frame_width x frame_height; read by the histogram. */
extern pthread_mutex_t frame_lock;
extern int frame_width, frame_height;
extern unsigned char *frame_data;
extern int frame_filled;
/* YUV420sp size: the Y plane, then rows of interleaved V,U pairs (w*h*3/2 for even sizes). */
#define FRAME_CHROMA_ROW(w) (2 * (((size_t) (w) + 1) / 2))
#define FRAME_BYTES(w, h) ((size_t) (w) * (h) + FRAME_CHROMA_ROW(w) * (((size_t) (h) + 1) / 2))

/* The default effect (no filter, in a category of its own, 0) and the one category of effects
 * the stand-in lists, the default one: two effects with ids 1 and 2, which render as the default. */
#define DEFAULT_EFFECT_ID 0
#define DEFAULT_CATEGORY_ID 1
#define EFFECT_COUNT 2
#define IS_EFFECT_ID(id) ((id) >= DEFAULT_EFFECT_ID && (id) <= EFFECT_COUNT)

/* Render levels, as NativeLibParams and NativeLibLevels set them. */
enum { LEVEL_INTENSITY, LEVEL_TEMPERATURE, LEVEL_CONTRAST, LEVEL_SATURATION, LEVEL_EXPOSURE,
       LEVEL_BRIGHTNESS, LEVEL_COUNT };
extern const float level_defaults[LEVEL_COUNT];
extern float levels[LEVEL_COUNT];
int levels_modified(void);

/* NativeLibGIF: counts a rendered frame while a GIF is recording. */
void gif_frame_rendered(void);

#endif
