/*
 * Stand-in for Fresco's native library "native-filters" (libnative-filters.so; com.facebook.fresco:
 * nativeimagefilters 2.5.0 serves it for Android's ABIs only). A plain JNI stand-in written from the
 * native declaration of its Java caller, com.facebook.imagepipeline.nativecode.NativeBlurFilter, not
 * from the maker's sources, with the one method the program calls (through BlurPostprocessor):
 * nativeIterativeBoxBlur. The blur is real: the bitmap's pixels are read with Bitmap.getPixels
 * (jnigraphics is not on the host), each channel is averaged over a box of 2 * radius + 1 pixels along
 * the rows, then along the columns, as many times as asked (the edge pixels repeat past the border),
 * and the result is written back with Bitmap.setPixels. NativeRoundingFilter's methods are not called
 * by the program and are not here.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

static int clamp(int i, int count)
{
    return i < 0 ? 0 : i >= count ? count - 1 : i;
}

/* One pass over count pixels of in, step apart: each pixel of out is the mean of in's pixels within radius. */
static void box(const uint32_t *in, uint32_t *out, int count, int step, int radius)
{
    int size = 2 * radius + 1;
    for (int shift = 0; shift < 32; shift += 8) {
        long sum = 0;
        for (int k = -radius; k <= radius; k++)
            sum += in[clamp(k, count) * step] >> shift & 0xff;
        for (int i = 0; i < count; i++) {
            uint32_t *pixel = &out[i * step];
            *pixel = (*pixel & ~(0xffu << shift)) | (uint32_t)((sum + size / 2) / size) << shift;
            sum += (long)(in[clamp(i + radius + 1, count) * step] >> shift & 0xff)
                 - (long)(in[clamp(i - radius, count) * step] >> shift & 0xff);
        }
    }
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_nativecode_NativeBlurFilter_nativeIterativeBoxBlur(
    JNIEnv *env, jclass type, jobject bitmap, jint iterations, jint radius)
{
    jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
    jint width = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I"));
    jint height = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I"));
    if ((*env)->ExceptionCheck(env) || width <= 0 || height <= 0) return;
    jintArray array = (*env)->NewIntArray(env, width * height);
    uint32_t *pixels = malloc((size_t)width * height * sizeof *pixels);
    uint32_t *rows = malloc((size_t)width * height * sizeof *rows);
    if (!array || !pixels || !rows) {
        free(pixels);
        free(rows);
        if (!(*env)->ExceptionCheck(env))
            (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "nativeIterativeBoxBlur");
        return;
    }
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V"),
                           array, 0, width, 0, 0, width, height);
    if (!(*env)->ExceptionCheck(env)) {
        (*env)->GetIntArrayRegion(env, array, 0, width * height, (jint *)pixels);
        for (int n = 0; n < iterations; n++) {
            for (int y = 0; y < height; y++)
                box(pixels + y * width, rows + y * width, width, 1, radius);
            for (int x = 0; x < width; x++)
                box(rows + x, pixels + x, height, width, radius);
        }
        (*env)->SetIntArrayRegion(env, array, 0, width * height, (const jint *)pixels);
        (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V"),
                               array, 0, width, 0, 0, width, height);
    }
    free(pixels);
    free(rows);
}
