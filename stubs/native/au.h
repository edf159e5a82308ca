/*
 * Stand-in for the native library "au-lib" (world engine, renderers, image helpers): declarations
 * shared by the files of stubs/native. The library is built by build.sh into target/native and
 * loaded by MidetraBootstrap's System.loadLibrary("au-lib").
 */
#ifndef AU_H
#define AU_H

#include <jni.h>
#include <stddef.h>
#include <stdint.h>

/* One lock for all stand-in objects: renderers are fed from the GL thread, input and the world
 * client from others. It is recursive, because callbacks into Java may call back in. */
void au_lock(void);
void au_unlock(void);

/* The native object behind a Java object's `long nativeHandle` field. */
void *au_handle(JNIEnv *e, jobject o);
void au_set_handle(JNIEnv *e, jobject o, void *p);

/* Calls a void Java method by name; does nothing while an exception is pending. */
void au_call(JNIEnv *e, jobject o, const char *name, const char *sig, ...);

/* size() of an ArrayMap (android.util or androidx.collection), 0 for null. */
int au_map_size(JNIEnv *e, jobject map);
/* The bytes stored under key: a byte[] value, or a BinaryProvider's getBinary(); NULL if none. */
jbyteArray au_map_bytes(JNIEnv *e, jobject map, const char *key);

/* A plain picture: background bg with a centred square in fg (colours 0xAARRGGBB; no square when
 * fg's alpha is 0), as an encoded BMP image or as raw RGBA pixels. */
jbyteArray au_bmp(JNIEnv *e, int w, int h, uint32_t bg, uint32_t fg);
jbyteArray au_rgba(JNIEnv *e, int w, int h, uint32_t bg, uint32_t fg);

uint32_t au_crc32(const unsigned char *p, size_t n);

/* The world renderer (WorldRenderer), kept where the world client and the input processors,
 * which get its handle, can find it. */
typedef struct au_world {
    int w, h, tooltips, material, worlds;
    float move_x, move_y, cam_x, cam_z, zoom;
    struct au_avatar { jlong id; int attributes, colors, action_n, loop; } avatars[64];
    int n_avatars;
    float colors[96];
    int n_colors;
    unsigned char *tmpl;
    int tmpl_n;
    jobject world_input, block_input;
    int down, long_press, selected;
    float down_x, down_y;
    long long down_ms;
    int added, removed;
    struct au_world *next;
} au_world;

au_world *au_find_world(jlong handle);
/* Whether the world client linked to this renderer is in building mode. */
int au_building_mode(jlong renderer);

#endif
