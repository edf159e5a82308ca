/*
 * Stand-in for Fresco's native library "native-imagetranscoder" (com.facebook.fresco:nativeimagetranscoder
 * serves it for Android's ABIs only). A plain JNI stand-in written from NativeJpegTranscoder's native
 * declarations, not from the maker's sources: the JPEG read from the input stream is decoded by
 * Android's decoder (BitmapFactory), scaled by the scale numerator over 8, turned as the rotation or
 * the EXIF orientation asks, and written as a JPEG at the asked quality by Android's encoder
 * (Bitmap.compress), which Robolectric implements.
 */
#include <jni.h>

static void fail(JNIEnv *env, const char *message) {
    if (!(*env)->ExceptionCheck(env)) (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), message);
}

/* degrees clockwise, then a mirror (left to right) when asked */
static void transcode(JNIEnv *env, jobject input, jobject output, jint degrees, jboolean mirror, jint scale, jint quality) {
    if ((*env)->EnsureLocalCapacity(env, 32)) return;
    jclass factoryClass = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jobject bitmap = (*env)->CallStaticObjectMethod(env, factoryClass, (*env)->GetStaticMethodID(env, factoryClass, "decodeStream",
        "(Ljava/io/InputStream;)Landroid/graphics/Bitmap;"), input);
    if ((*env)->ExceptionCheck(env)) return;
    if (!bitmap) return fail(env, "the input was not decoded");
    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    jint width = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I"));
    jint height = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I"));

    jclass matrixClass = (*env)->FindClass(env, "android/graphics/Matrix");
    jobject matrix = (*env)->NewObject(env, matrixClass, (*env)->GetMethodID(env, matrixClass, "<init>", "()V"));
    jmethodID postScale = (*env)->GetMethodID(env, matrixClass, "postScale", "(FF)Z");
    (*env)->CallBooleanMethod(env, matrix, postScale, scale / 8.0f, scale / 8.0f);
    (*env)->CallBooleanMethod(env, matrix, (*env)->GetMethodID(env, matrixClass, "postRotate", "(F)Z"), (jfloat) degrees);
    if (mirror) (*env)->CallBooleanMethod(env, matrix, postScale, -1.0f, 1.0f);
    jobject turned = (*env)->CallStaticObjectMethod(env, bitmapClass, (*env)->GetStaticMethodID(env, bitmapClass, "createBitmap",
        "(Landroid/graphics/Bitmap;IIIILandroid/graphics/Matrix;Z)Landroid/graphics/Bitmap;"), bitmap, 0, 0, width, height, matrix, JNI_TRUE);
    if ((*env)->ExceptionCheck(env)) return;

    jclass compressClass = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jobject jpeg = (*env)->GetStaticObjectField(env, compressClass, (*env)->GetStaticFieldID(env, compressClass, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;"));
    jboolean written = (*env)->CallBooleanMethod(env, turned, (*env)->GetMethodID(env, bitmapClass, "compress",
        "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), jpeg, quality, output);
    if (!written) fail(env, "the image was not encoded");
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_nativecode_NativeJpegTranscoder_nativeTranscodeJpeg(
        JNIEnv *env, jclass type, jobject input, jobject output, jint rotationAngle, jint scaleNumerator, jint quality) {
    transcode(env, input, output, rotationAngle, JNI_FALSE, scaleNumerator, quality);
}

/* the EXIF orientations that mirror: 2 (left to right), 4 (top to bottom), 5 (transpose), 7 (transverse) */
JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_nativecode_NativeJpegTranscoder_nativeTranscodeJpegWithExifOrientation(
        JNIEnv *env, jclass type, jobject input, jobject output, jint exifOrientation, jint scaleNumerator, jint quality) {
    static const jint degrees[] = { 0, 0, 0, 180, 180, 90, 90, 270, 270 };
    jint orientation = exifOrientation >= 1 && exifOrientation <= 8 ? exifOrientation : 1;
    transcode(env, input, output, degrees[orientation], orientation == 2 || orientation == 4 || orientation == 5 || orientation == 7,
        scaleNumerator, quality);
}
