/*
 * Stand-in for the native library "au-lib": CropHelper's image work. A camera frame (planar YUV
 * 4:2:0) becomes RGB turned 90 degrees clockwise, as the callers' crop rectangles and
 * CropHelper.toBitmap expect; crops are resized with nearest-pixel sampling.
 */
#include "au.h"

#include <stdlib.h>
#include <string.h>

typedef struct {
    unsigned char *pixels; /* the source image, row by row */
    int w, h, channels;
    int left, top, right, bottom; /* the crop set with setSourceNative */
} crop_helper;

#define HELPER crop_helper *c = au_handle(e, self)

static int clamp255(float v)
{
    return v < 0 ? 0 : v > 255 ? 255 : (int)(v + 0.5f);
}

/* Resizes the rectangle [l, r) x [t, b) of the source, clipped to it, into dest (dw x dh pixels of
 * the source's channels). False when the clipped rectangle is empty or dest too small. */
static int crop_resize(crop_helper *c, int l, int t, int r, int b, unsigned char *dest, int size,
                       int dw, int dh)
{
    l = l < 0 ? 0 : l, t = t < 0 ? 0 : t;
    r = r > c->w ? c->w : r, b = b > c->h ? c->h : b;
    if (c->pixels == NULL || l >= r || t >= b || dw <= 0 || dh <= 0 || size < dw * dh * c->channels)
        return 0;
    for (int y = 0; y < dh; y++) {
        int sy = t + (int)((y + 0.5f) * (b - t) / dh);
        for (int x = 0; x < dw; x++) {
            int sx = l + (int)((x + 0.5f) * (r - l) / dw);
            memcpy(dest + (y * dw + x) * c->channels,
                   c->pixels + (sy * c->w + sx) * c->channels, c->channels);
        }
    }
    return 1;
}

JNIEXPORT void JNICALL
Java_app_midetra_avatars_cnn_helpers_CropHelper_createObjectNative(JNIEnv *e, jobject self)
{
    au_set_handle(e, self, calloc(1, sizeof(crop_helper)));
}

JNIEXPORT void JNICALL
Java_app_midetra_avatars_cnn_helpers_CropHelper_deleteObjectNative(JNIEnv *e, jobject self)
{
    HELPER;
    if (c) {
        free(c->pixels);
        free(c);
        au_set_handle(e, self, NULL);
    }
}

/* y holds width x height bytes; u and v hold a quarter each. Each row carries `padding` extra
 * bytes (half of it in u and v). The result is height pixels wide and width pixels high. */
JNIEXPORT void JNICALL Java_app_midetra_avatars_cnn_helpers_CropHelper_makeRGBNative(
    JNIEnv *e, jobject self, jbyteArray y, jbyteArray u, jbyteArray v, jint width, jint height,
    jint padding)
{
    HELPER;
    int ys = width + padding, cs = (width + padding) / 2;
    if (c == NULL || width <= 0 || height <= 0 || (*e)->GetArrayLength(e, y) < ys * height
        || (*e)->GetArrayLength(e, u) < cs * (height / 2)
        || (*e)->GetArrayLength(e, v) < cs * (height / 2))
        return;
    unsigned char *py = (unsigned char *)(*e)->GetByteArrayElements(e, y, NULL);
    unsigned char *pu = (unsigned char *)(*e)->GetByteArrayElements(e, u, NULL);
    unsigned char *pv = (unsigned char *)(*e)->GetByteArrayElements(e, v, NULL);
    free(c->pixels);
    c->pixels = malloc((size_t)width * height * 3);
    c->w = height, c->h = width, c->channels = 3;
    for (int sy = 0; sy < height; sy++)
        for (int sx = 0; sx < width; sx++) {
            float Y = py[sy * ys + sx];
            float U = pu[sy / 2 * cs + sx / 2] - 128.0f, V = pv[sy / 2 * cs + sx / 2] - 128.0f;
            /* turned clockwise: source column sx becomes row sx, source row sy column height-1-sy */
            unsigned char *p = c->pixels + ((size_t)sx * height + (height - 1 - sy)) * 3;
            p[0] = clamp255(Y + 1.402f * V);
            p[1] = clamp255(Y - 0.344136f * U - 0.714136f * V);
            p[2] = clamp255(Y + 1.772f * U);
        }
    (*e)->ReleaseByteArrayElements(e, y, (jbyte *)py, JNI_ABORT);
    (*e)->ReleaseByteArrayElements(e, u, (jbyte *)pu, JNI_ABORT);
    (*e)->ReleaseByteArrayElements(e, v, (jbyte *)pv, JNI_ABORT);
}

JNIEXPORT jboolean JNICALL Java_app_midetra_avatars_cnn_helpers_CropHelper_cropResizeRawNative(
    JNIEnv *e, jobject self, jint l, jint t, jint r, jint b, jbyteArray buffer, jint size,
    jint width, jint height)
{
    HELPER;
    if (c == NULL || (*e)->GetArrayLength(e, buffer) < size)
        return JNI_FALSE;
    jbyte *dest = (*e)->GetByteArrayElements(e, buffer, NULL);
    int ok = crop_resize(c, l, t, r, b, (unsigned char *)dest, size, width, height);
    (*e)->ReleaseByteArrayElements(e, buffer, dest, ok ? 0 : JNI_ABORT);
    return ok;
}

/* A copy of source (count bytes of width x height pixels, three bytes each when rgb, else one)
 * becomes the image that resizeBitmapNative crops to [l, r) x [t, b). */
JNIEXPORT jboolean JNICALL Java_app_midetra_avatars_cnn_helpers_CropHelper_setSourceNative(
    JNIEnv *e, jobject self, jboolean rgb, jbyteArray source, jint count, jint width, jint height,
    jint l, jint t, jint r, jint b)
{
    HELPER;
    int channels = rgb ? 3 : 1;
    if (c == NULL || width <= 0 || height <= 0 || count < width * height * channels
        || (*e)->GetArrayLength(e, source) < width * height * channels)
        return JNI_FALSE;
    free(c->pixels);
    c->pixels = malloc((size_t)width * height * channels);
    (*e)->GetByteArrayRegion(e, source, 0, width * height * channels, (jbyte *)c->pixels);
    c->w = width, c->h = height, c->channels = channels;
    c->left = l, c->top = t, c->right = r, c->bottom = b;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_app_midetra_avatars_cnn_helpers_CropHelper_resizeBitmapNative(
    JNIEnv *e, jobject self, jbyteArray buffer, jint size, jint width, jint height)
{
    HELPER;
    if (c == NULL)
        return JNI_FALSE;
    return Java_app_midetra_avatars_cnn_helpers_CropHelper_cropResizeRawNative(
        e, self, c->left, c->top, c->right, c->bottom, buffer, size, width, height);
}

JNIEXPORT jbyteArray JNICALL
Java_app_midetra_avatars_cnn_helpers_CropHelper_getRawPixelsNative(JNIEnv *e, jobject self)
{
    HELPER;
    int n = c && c->pixels ? c->w * c->h * c->channels : 0;
    jbyteArray out = (*e)->NewByteArray(e, n);
    if (out && n)
        (*e)->SetByteArrayRegion(e, out, 0, n, (jbyte *)c->pixels);
    return out;
}
