/*
 * Stand-in for the native library "au-lib": the world renderer (WorldRenderer) and the input
 * processors fed with its handle. It draws nothing on the GL surface; it keeps what it is given
 * and answers thumbnails with a plain picture (sky, and the loaded template's first material
 * colour as a square). Its scene: the avatars stand side by side across the surface, the rest is
 * made of blocks. A touch on a block starts it (cube impact 1), held 500 ms removes it (2), and
 * ends with the touch (3); a tap on an avatar touches that guest; a tap elsewhere toggles the
 * selection of the loaded template, or, without one, builds a block when in building mode.
 */
#include "au.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

static au_world *worlds;

#define WORLD au_world *w = au_handle(e, self)

au_world *au_find_world(jlong handle)
{
    au_world *w = worlds;
    while (w && (jlong)(intptr_t)w != handle)
        w = w->next;
    return w;
}

static long long now_ms(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static struct au_avatar *find_avatar(au_world *w, jlong id)
{
    for (int i = 0; i < w->n_avatars; i++)
        if (w->avatars[i].id == id)
            return &w->avatars[i];
    return NULL;
}

static uint32_t first_color(const float *rgb, int n)
{
    if (n < 3)
        return 0;
    return 0xFF000000u | (uint32_t)(rgb[0] * 255) << 16 | (uint32_t)(rgb[1] * 255) << 8
           | (uint32_t)(rgb[2] * 255);
}

static void set_floats(JNIEnv *e, jfloatArray from, float *to, int *n, int max)
{
    *n = (*e)->GetArrayLength(e, from);
    *n = *n < max ? *n : max;
    (*e)->GetFloatArrayRegion(e, from, 0, *n, to);
}

static void set_bytes(JNIEnv *e, jbyteArray from, unsigned char **to, int *n)
{
    free(*to);
    *n = from ? (*e)->GetArrayLength(e, from) : 0;
    *to = malloc(*n ? *n : 1);
    if (*to && *n)
        (*e)->GetByteArrayRegion(e, from, 0, *n, (jbyte *)*to);
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_createObjectNative(JNIEnv *e, jobject self,
                                                                          jobject assets)
{
    (void)assets;
    au_world *w = calloc(1, sizeof(au_world));
    if (w == NULL)
        return;
    w->zoom = 1;
    au_lock();
    w->next = worlds;
    worlds = w;
    au_unlock();
    au_set_handle(e, self, w);
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_deleteObjectNative(JNIEnv *e, jobject self)
{
    WORLD;
    if (w == NULL)
        return;
    au_lock();
    for (au_world **p = &worlds; *p; p = &(*p)->next)
        if (*p == w) {
            *p = w->next;
            break;
        }
    au_unlock();
    if (w->world_input)
        (*e)->DeleteGlobalRef(e, w->world_input);
    if (w->block_input)
        (*e)->DeleteGlobalRef(e, w->block_input);
    free(w->tmpl);
    free(w);
    au_set_handle(e, self, NULL);
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_surfaceCreatedNative(JNIEnv *e, jobject self)
{
    (void)e, (void)self;
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_surfaceChangedNative(JNIEnv *e, jobject self,
                                                                            jint width, jint height)
{
    WORLD;
    if (w)
        w->w = width, w->h = height;
}

/* One frame: the camera moves with the joystick, and a touch held long enough removes its block. */
JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_drawFrameNative(JNIEnv *e, jobject self)
{
    WORLD;
    if (w == NULL)
        return;
    au_lock();
    w->cam_x += w->move_x * 0.1f, w->cam_z += w->move_y * 0.1f;
    if (w->down && !w->long_press && now_ms() - w->down_ms >= 500) {
        w->long_press = 1;
        w->removed++;
        au_call(e, w->block_input, "onCubeTouchImpact", "(IFF)V", 2, w->down_x, w->down_y);
    }
    au_unlock();
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_showTooltipsNative(JNIEnv *e, jobject self,
                                                                          jboolean show)
{
    WORLD;
    if (w)
        w->tooltips = show;
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_processMoveEventNative(JNIEnv *e, jobject self,
                                                                              jfloat x, jfloat y)
{
    WORLD;
    if (w)
        w->move_x = x, w->move_y = y;
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_processMotionEndEventNative(JNIEnv *e,
                                                                                   jobject self)
{
    WORLD;
    if (w)
        w->move_x = w->move_y = 0;
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_addWorldNative(JNIEnv *e, jobject self,
                                                                      jobject bundle)
{
    WORLD;
    if (w && au_map_size(e, bundle) > 0)
        w->worlds++;
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_addAvatarNative(JNIEnv *e, jobject self,
                                                                       jlong id, jobject bundle)
{
    (void)bundle;
    WORLD;
    if (w == NULL)
        return;
    au_lock();
    if (find_avatar(w, id) == NULL && w->n_avatars < 64) {
        memset(&w->avatars[w->n_avatars], 0, sizeof w->avatars[0]);
        w->avatars[w->n_avatars++].id = id;
    }
    au_unlock();
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_removeAvatarNative(JNIEnv *e, jobject self,
                                                                          jlong id)
{
    WORLD;
    if (w == NULL)
        return;
    au_lock();
    for (int i = 0; i < w->n_avatars; i++)
        if (w->avatars[i].id == id) {
            memmove(w->avatars + i, w->avatars + i + 1, sizeof w->avatars[0] * (--w->n_avatars - i));
            break;
        }
    au_unlock();
}

/* An avatar's attributes and colours are counted, its action (track and loop flag) kept. */
JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_setAvatarAttributeNative(JNIEnv *e,
                                                                                jobject self,
                                                                                jlong id, jobject b)
{
    WORLD;
    au_lock();
    struct au_avatar *a = w ? find_avatar(w, id) : NULL;
    if (a && au_map_size(e, b) > 0)
        a->attributes++;
    au_unlock();
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_setAttributeColorNative(JNIEnv *e,
                                                                               jobject self,
                                                                               jlong id, jobject b)
{
    WORLD;
    au_lock();
    struct au_avatar *a = w ? find_avatar(w, id) : NULL;
    if (a && au_map_size(e, b) > 0)
        a->colors++;
    au_unlock();
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_addActionNative(JNIEnv *e, jobject self,
                                                                       jlong id, jbyteArray track,
                                                                       jboolean loop)
{
    WORLD;
    au_lock();
    struct au_avatar *a = w ? find_avatar(w, id) : NULL;
    if (a)
        a->action_n = (*e)->GetArrayLength(e, track), a->loop = loop;
    au_unlock();
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_clearActionNative(JNIEnv *e, jobject self,
                                                                         jlong id)
{
    WORLD;
    au_lock();
    struct au_avatar *a = w ? find_avatar(w, id) : NULL;
    if (a)
        a->action_n = a->loop = 0;
    au_unlock();
}

/* The thumbnail is a BMP of the asked size; its meta is the camera position "x,y,z". */
JNIEXPORT jobject JNICALL Java_app_zaltavan_WorldRenderer_takeThumbnailNative(
    JNIEnv *e, jobject self, jboolean auto_camera, jint width, jint height)
{
    (void)auto_camera;
    WORLD;
    if (w == NULL)
        return NULL;
    char meta[64];
    au_lock();
    jbyteArray image = au_bmp(e, width, height, 0xFF87CEEB, w->tmpl_n ? first_color(w->colors, w->n_colors) : 0);
    snprintf(meta, sizeof meta, "%.2f,%.2f,%.2f", w->cam_x, 0.0, w->cam_z);
    au_unlock();
    jclass cls = (*e)->FindClass(e, "app/zaltavan/WorldRenderer$ThumbnailData");
    jmethodID init = cls ? (*e)->GetMethodID(e, cls, "<init>", "([BLjava/lang/String;)V") : NULL;
    return init && image ? (*e)->NewObject(e, cls, init, image, (*e)->NewStringUTF(e, meta)) : NULL;
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_setupMaterialColorsNative(JNIEnv *e,
                                                                                 jobject self,
                                                                                 jfloatArray rgb)
{
    WORLD;
    if (w)
        set_floats(e, rgb, w->colors, &w->n_colors, 96);
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_loadBuildTemplateNative(JNIEnv *e, jobject self,
                                                                               jbyteArray data)
{
    WORLD;
    if (w == NULL)
        return;
    au_lock();
    set_bytes(e, data, &w->tmpl, &w->tmpl_n);
    w->selected = 0;
    au_unlock();
}

JNIEXPORT void JNICALL Java_app_zaltavan_WorldRenderer_setMaterialIdNative(JNIEnv *e, jobject self,
                                                                           jint id)
{
    WORLD;
    if (w)
        w->material = id;
}

/* Input processors: registerCallback(handle) binds the processor to that renderer's events. */
static void bind_input(JNIEnv *e, jobject self, jlong handle, int block)
{
    au_lock();
    au_world *w = au_find_world(handle);
    if (w) {
        jobject *slot = block ? &w->block_input : &w->world_input;
        if (*slot)
            (*e)->DeleteGlobalRef(e, *slot);
        *slot = (*e)->NewGlobalRef(e, self);
    }
    au_unlock();
}

JNIEXPORT void JNICALL Java_app_zaltavan_input_WorldInputProcessor_registerCallback(JNIEnv *e,
                                                                                    jobject self,
                                                                                    jlong handle)
{
    bind_input(e, self, handle, 0);
}

JNIEXPORT void JNICALL Java_app_zaltavan_input_BlockInputProcessor_registerCallback(JNIEnv *e,
                                                                                    jobject self,
                                                                                    jlong handle)
{
    bind_input(e, self, handle, 1);
}

static void tap(JNIEnv *e, au_world *w, float x)
{
    if (w->n_avatars > 0 && w->w > 0) {
        int i = (int)(x * w->n_avatars / w->w);
        au_call(e, w->world_input, "onGuestTouch", "(J)V",
                w->avatars[i < 0 ? 0 : i >= w->n_avatars ? w->n_avatars - 1 : i].id);
    } else if (w->tmpl_n > 0) {
        uint32_t crc = au_crc32(w->tmpl, w->tmpl_n);
        jbyte name[4] = {crc >> 24, crc >> 16, crc >> 8, crc};
        jbyteArray bytes = (*e)->NewByteArray(e, 4);
        (*e)->SetByteArrayRegion(e, bytes, 0, 4, name);
        w->selected = !w->selected;
        au_call(e, w->world_input, "onBuildingSelectionChange", "(ZZ[B)V", (jboolean)w->selected,
                JNI_FALSE, w->selected ? bytes : NULL);
    } else if (au_building_mode((jlong)(intptr_t)w)) {
        w->added++;
    }
}

/* Actions as in MotionEvent: 0 down, 1 up, 3 cancel. */
JNIEXPORT void JNICALL Java_app_zaltavan_input_WorldInputProcessor_processTouchEventNative(
    JNIEnv *e, jobject self, jfloat x, jfloat y, jint action, jlong handle)
{
    (void)self;
    au_lock();
    au_world *w = au_find_world(handle);
    if (w && action == 0) {
        w->down = 1, w->long_press = 0, w->down_x = x, w->down_y = y, w->down_ms = now_ms();
        au_call(e, w->block_input, "onCubeTouchImpact", "(IFF)V", 1, x, y);
    } else if (w && w->down && (action == 1 || action == 3)) {
        w->down = 0;
        if (action == 1 && !w->long_press)
            tap(e, w, x);
        au_call(e, w->block_input, "onCubeTouchImpact", "(IFF)V", 3, x, y);
    }
    au_unlock();
}

JNIEXPORT void JNICALL Java_app_zaltavan_input_WorldInputProcessor_processScaleEventNative(
    JNIEnv *e, jobject self, jfloat scale, jlong handle)
{
    (void)e, (void)self;
    au_lock();
    au_world *w = au_find_world(handle);
    if (w && scale > 0)
        w->zoom *= scale;
    au_unlock();
}

/* The stand-in scene has no key bindings. */
JNIEXPORT void JNICALL Java_app_zaltavan_input_WorldInputProcessor_processKeyEventNative(
    JNIEnv *e, jobject self, jint key, jlong handle)
{
    (void)e, (void)self, (void)key, (void)handle;
}
