/*
 * Stand-in for the native library "au-lib": the offscreen and avatar renderers
 * (BuildTemplatePreviewRenderer, RendererNative, BitmapRendererNative). They draw nothing on GL;
 * they keep sizes and what is loaded, and their images are plain pictures of the asked size: a
 * background and, once something is loaded, a centred square (the template's first material
 * colour, or an avatar tone; a loaded sticker scene tints it).
 */
#include "au.h"

#include <stdlib.h>
#include <string.h>

#define AVATAR_TONE 0xFFE0AC69u
#define SCENE_TONE 0xFF6A5ACDu

/* BuildTemplatePreviewRenderer: a template shown on its own, turned by touch. */
typedef struct {
    int w, h, n_colors, tmpl_n;
    float colors[96], touch_x, touch_y;
    int touching;
} preview;

#define PREVIEW preview *p = au_handle(e, self)
#define PREVIEW_FN(name) Java_app_midetra_build_1tempate_creation_preview_BuildTemplatePreviewRenderer_##name

JNIEXPORT void JNICALL PREVIEW_FN(createObjectNative)(JNIEnv *e, jobject self, jobject assets)
{
    (void)assets;
    au_set_handle(e, self, calloc(1, sizeof(preview)));
}

JNIEXPORT void JNICALL PREVIEW_FN(deleteObjectNative)(JNIEnv *e, jobject self)
{
    PREVIEW;
    free(p);
    au_set_handle(e, self, NULL);
}

JNIEXPORT void JNICALL PREVIEW_FN(surfaceCreatedNative)(JNIEnv *e, jobject self)
{
    (void)e, (void)self;
}

JNIEXPORT void JNICALL PREVIEW_FN(surfaceChangedNative)(JNIEnv *e, jobject self, jint w, jint h)
{
    PREVIEW;
    if (p)
        p->w = w, p->h = h;
}

JNIEXPORT void JNICALL PREVIEW_FN(drawFrameNative)(JNIEnv *e, jobject self)
{
    (void)e, (void)self;
}

/* Actions as in MotionEvent: 0 down, 1 up, 2 move. */
JNIEXPORT void JNICALL PREVIEW_FN(onTouchEventNative)(JNIEnv *e, jobject self, jfloat x, jfloat y,
                                                      jint action)
{
    PREVIEW;
    if (p)
        p->touching = action == 0 || action == 2, p->touch_x = x, p->touch_y = y;
}

JNIEXPORT jbyteArray JNICALL PREVIEW_FN(takeThumbnailNative)(JNIEnv *e, jobject self, jint w, jint h)
{
    PREVIEW;
    uint32_t fg = 0;
    if (p && p->tmpl_n && p->n_colors >= 3)
        fg = 0xFF000000u | (uint32_t)(p->colors[0] * 255) << 16
             | (uint32_t)(p->colors[1] * 255) << 8 | (uint32_t)(p->colors[2] * 255);
    return au_bmp(e, w, h, 0xFFDDDDDD, fg);
}

JNIEXPORT void JNICALL PREVIEW_FN(setupMaterialColorsNative)(JNIEnv *e, jobject self, jfloatArray rgb)
{
    PREVIEW;
    if (p == NULL)
        return;
    int n = (*e)->GetArrayLength(e, rgb);
    p->n_colors = n < 96 ? n : 96;
    (*e)->GetFloatArrayRegion(e, rgb, 0, p->n_colors, p->colors);
}

JNIEXPORT void JNICALL PREVIEW_FN(setTemplateBinaryNative)(JNIEnv *e, jobject self, jbyteArray data)
{
    PREVIEW;
    if (p)
        p->tmpl_n = (*e)->GetArrayLength(e, data);
}

/* RendererNative: the avatar on a GL surface, over the camera picture when it has one. */
typedef struct {
    int w, h, tracking, bundles, camera_frames, face, flip, tracks, scenes, frame, drawn;
    float zoom;
} avatar_renderer;

/* Frames of a loaded sticker animation (1 s at 30 fps); a still has one. */
#define TRACK_FRAMES 30

#define RENDERER avatar_renderer *r = au_handle(e, self)
#define RENDERER_FN(name) Java_app_midetra_avatars_gles_RendererNative_##name

JNIEXPORT void JNICALL RENDERER_FN(createObjectNative)(JNIEnv *e, jobject self, jint quality,
                                                       jboolean tracking, jobject shaders,
                                                       jfloat scale)
{
    (void)quality, (void)shaders, (void)scale;
    avatar_renderer *r = calloc(1, sizeof(avatar_renderer));
    if (r)
        r->tracking = tracking, r->zoom = 1;
    au_set_handle(e, self, r);
}

JNIEXPORT void JNICALL RENDERER_FN(deleteObjectNative)(JNIEnv *e, jobject self)
{
    RENDERER;
    free(r);
    au_set_handle(e, self, NULL);
}

/* Counts the frames drawn: readPixels reads back nothing until one is. */
JNIEXPORT void JNICALL RENDERER_FN(render)(JNIEnv *e, jobject self)
{
    RENDERER;
    if (r)
        r->drawn++;
}

JNIEXPORT void JNICALL RENDERER_FN(stop)(JNIEnv *e, jobject self)
{
    RENDERER;
    if (r)
        r->camera_frames = 0;
}

JNIEXPORT void JNICALL RENDERER_FN(setSurfaceSize)(JNIEnv *e, jobject self, jint w, jint h)
{
    RENDERER;
    if (r)
        r->w = w, r->h = h;
}

/* The image covers the viewport: its size is what readPixels returns. */
JNIEXPORT void JNICALL RENDERER_FN(setViewportNative)(JNIEnv *e, jobject self, jint x, jint y,
                                                      jint w, jint h)
{
    (void)x, (void)y;
    RENDERER_FN(setSurfaceSize)(e, self, w, h);
}

JNIEXPORT void JNICALL RENDERER_FN(setBundle)(JNIEnv *e, jobject self, jobject bundle)
{
    RENDERER;
    if (r && au_map_size(e, bundle) > 0)
        r->bundles++;
}

JNIEXPORT void JNICALL RENDERER_FN(setFaceIndex)(JNIEnv *e, jobject self, jint face)
{
    RENDERER;
    if (r)
        r->face = face;
}

JNIEXPORT void JNICALL RENDERER_FN(setZoom)(JNIEnv *e, jobject self, jfloat zoom)
{
    RENDERER;
    if (r)
        r->zoom = zoom;
}

JNIEXPORT void JNICALL RENDERER_FN(setCameraSizeNative)(JNIEnv *e, jobject self, jint w, jint h,
                                                        jfloat scale)
{
    (void)e, (void)self, (void)w, (void)h, (void)scale;
}

JNIEXPORT void JNICALL RENDERER_FN(setFlipHorizontal)(JNIEnv *e, jobject self, jboolean flip)
{
    RENDERER;
    if (r)
        r->flip = flip;
}

JNIEXPORT void JNICALL RENDERER_FN(uploadYuv)(JNIEnv *e, jobject self, jbyteArray frame, jint w,
                                              jint h, jboolean mirrored)
{
    (void)frame, (void)w, (void)h, (void)mirrored;
    RENDERER;
    if (r)
        r->camera_frames++;
}

JNIEXPORT void JNICALL RENDERER_FN(resetCamera)(JNIEnv *e, jobject self)
{
    RENDERER_FN(stop)(e, self);
}

JNIEXPORT void JNICALL RENDERER_FN(updatePoseNative)(JNIEnv *e, jobject self, jfloatArray angles,
                                                     jfloatArray au, jfloatArray crop,
                                                     jboolean running, jboolean reset)
{
    (void)angles, (void)au, (void)crop, (void)running, (void)reset;
    RENDERER;
    if (r)
        r->tracking = 1;
}

/* A sticker's animation tracks: counted; the stand-in draws no animation. */
JNIEXPORT void JNICALL RENDERER_FN(setTrack)(JNIEnv *e, jobject self, jbyteArray track, jint index)
{
    (void)index;
    RENDERER;
    if (r && (*e)->GetArrayLength(e, track) > 0)
        r->tracks++;
}

JNIEXPORT void JNICALL RENDERER_FN(resetTracks)(JNIEnv *e, jobject self)
{
    RENDERER;
    if (r)
        r->tracks = r->scenes = 0;
}

/* Adds an avatar part (scene false) or a sticker scene; false when the bundle is empty. */
JNIEXPORT jboolean JNICALL RENDERER_FN(addBundleNative)(JNIEnv *e, jobject self, jobject bundle,
                                                        jboolean scene, jint index)
{
    (void)index;
    RENDERER;
    if (r == NULL || au_map_size(e, bundle) == 0)
        return JNI_FALSE;
    if (scene)
        r->scenes++;
    else
        r->bundles++;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL RENDERER_FN(setupFramebuffer)(JNIEnv *e, jobject self, jboolean centered,
                                                     jboolean upscale)
{
    (void)e, (void)self, (void)centered, (void)upscale;
}

JNIEXPORT void JNICALL RENDERER_FN(setFrame)(JNIEnv *e, jobject self, jint frame,
                                             jboolean interpolate)
{
    (void)interpolate;
    RENDERER;
    if (r)
        r->frame = frame;
}

JNIEXPORT jint JNICALL RENDERER_FN(getFrameCount)(JNIEnv *e, jobject self)
{
    RENDERER;
    return r && r->tracks ? TRACK_FRAMES : 1;
}

/* The last frame drawn (none before the first): the avatar shows once it has a bundle or follows
 * a face, tinted while it plays tracks or scenes; the camera picture is grey. */
JNIEXPORT jbyteArray JNICALL RENDERER_FN(readPixels)(JNIEnv *e, jobject self)
{
    RENDERER;
    if (r == NULL || r->drawn == 0)
        return NULL;
    return au_rgba(e, r->w, r->h, r->camera_frames ? 0xFF808080 : 0xFF000000,
                   r->tracks || r->scenes ? SCENE_TONE : r->bundles || r->tracking ? AVATAR_TONE : 0);
}

/* BitmapRendererNative: avatars, attributes, PCA shape and layers make the avatar; tracks, scenes
 * and stickers make a scene over it, shown once its loading is finished. */
typedef struct {
    int w, h, transparent, avatar, scene, scene_ready;
} bitmap_renderer;

#define BITMAP bitmap_renderer *b = au_handle(e, self)
#define BITMAP_FN(name) Java_app_midetra_avatars_gles_BitmapRendererNative_##name

JNIEXPORT void JNICALL BITMAP_FN(createObjectNative)(JNIEnv *e, jobject self, jobject shaders,
                                                     jint w, jint h, jboolean transparent,
                                                     jfloat scale)
{
    (void)shaders, (void)scale;
    bitmap_renderer *b = calloc(1, sizeof(bitmap_renderer));
    if (b)
        b->w = w, b->h = h, b->transparent = transparent;
    au_set_handle(e, self, b);
}

JNIEXPORT void JNICALL BITMAP_FN(deleteObjectNative)(JNIEnv *e, jobject self)
{
    BITMAP;
    free(b);
    au_set_handle(e, self, NULL);
}

/* Adds an avatar part (scene false) or a scene part; false when the bundle is empty. */
JNIEXPORT jboolean JNICALL BITMAP_FN(addBundleNative)(JNIEnv *e, jobject self, jobject bundle,
                                                      jboolean scene, jint index)
{
    (void)index;
    BITMAP;
    if (b == NULL || au_map_size(e, bundle) == 0)
        return JNI_FALSE;
    if (scene)
        b->scene++, b->scene_ready = 0;
    else
        b->avatar++;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL BITMAP_FN(addTrackNative)(JNIEnv *e, jobject self, jbyteArray track, jint index)
{
    (void)index;
    BITMAP;
    if (b && track && (*e)->GetArrayLength(e, track) > 0)
        b->scene++, b->scene_ready = 0;
}

JNIEXPORT void JNICALL BITMAP_FN(finishSceneNative)(JNIEnv *e, jobject self)
{
    BITMAP;
    if (b)
        b->scene_ready = b->scene > 0;
}

JNIEXPORT void JNICALL BITMAP_FN(resetSceneNative)(JNIEnv *e, jobject self)
{
    BITMAP;
    if (b)
        b->scene = b->scene_ready = 0;
}

JNIEXPORT jbyteArray JNICALL BITMAP_FN(renderPixelsNative)(JNIEnv *e, jobject self)
{
    BITMAP;
    if (b == NULL)
        return NULL;
    uint32_t fg = b->avatar ? b->scene_ready ? SCENE_TONE : AVATAR_TONE : 0;
    return au_rgba(e, b->w, b->h, b->transparent ? 0 : 0xFFFFFFFF, fg);
}
