/*
 * Stand-in for Spectrum's native library "spectrum" (libspectrum.so; com.facebook.spectrum:spectrum-core
 * serves it for Android's ABIs only). A plain JNI stand-in written from the Java callers' native
 * declarations (SpectrumHybrid), not from the maker's sources, with only the methods the program
 * calls: initHybrid and nativeEncode. The encode is real: the bitmap is written as a JPEG by Android's
 * own encoder (Bitmap.compress, which Robolectric implements), at the quality the options ask for.
 * Spectrum's other operations (decode, transcode, transform) are not here: calling them fails as
 * before, and DownloadManager falls back to Android's encoder.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

/* What the hybrid holds: whether a JPEG plugin was handed in. */
struct spectrum { int jpeg; };

static jobject hybrid_data(JNIEnv *env, void *native) {
    jclass dataClass = (*env)->FindClass(env, "com/facebook/jni/HybridData");
    if (!dataClass) return NULL;
    jobject data = (*env)->NewObject(env, dataClass, (*env)->GetMethodID(env, dataClass, "<init>", "()V"));
    if (!data) return NULL;
    jobject destructor = (*env)->GetObjectField(env, data,
        (*env)->GetFieldID(env, dataClass, "mDestructor", "Lcom/facebook/jni/HybridData$Destructor;"));
    jclass destructorClass = (*env)->GetObjectClass(env, destructor);
    (*env)->SetLongField(env, destructor, (*env)->GetFieldID(env, destructorClass, "mNativePointer", "J"), (jlong) (intptr_t) native);
    return data;
}

static jobject fail(JNIEnv *env, const char *message) {
    if (!(*env)->ExceptionCheck(env))
        (*env)->ThrowNew(env, (*env)->FindClass(env, "com/facebook/spectrum/SpectrumException"), message);
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_facebook_spectrum_SpectrumHybrid_initHybrid(JNIEnv *env, jobject self, jobject configuration, jobjectArray plugins) {
    struct spectrum *spectrum = calloc(1, sizeof *spectrum);
    jclass jpegPlugin = (*env)->FindClass(env, "com/facebook/spectrum/plugins/SpectrumPluginJpeg");
    if (!spectrum || !jpegPlugin) return fail(env, "initHybrid");
    for (jsize i = 0; i < (*env)->GetArrayLength(env, plugins); i++)
        if ((*env)->IsInstanceOf(env, (*env)->GetObjectArrayElement(env, plugins, i), jpegPlugin)) spectrum->jpeg = 1;
    return hybrid_data(env, spectrum);
}

static jobject field(JNIEnv *env, jobject object, const char *name, const char *type) {
    return (*env)->GetObjectField(env, object, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, object), name, type));
}

JNIEXPORT jobject JNICALL Java_com_facebook_spectrum_SpectrumHybrid_nativeEncode(JNIEnv *env, jobject self, jobject bitmap, jobject output, jobject options) {
    if ((*env)->EnsureLocalCapacity(env, 64)) return NULL;
    jclass hybridClass = (*env)->GetObjectClass(env, self);
    jobject data = (*env)->GetObjectField(env, self, (*env)->GetFieldID(env, hybridClass, "mHybridData", "Lcom/facebook/jni/HybridData;"));
    jobject destructor = field(env, data, "mDestructor", "Lcom/facebook/jni/HybridData$Destructor;");
    struct spectrum *spectrum = (struct spectrum *) (intptr_t) (*env)->GetLongField(env, destructor,
        (*env)->GetFieldID(env, (*env)->GetObjectClass(env, destructor), "mNativePointer", "J"));

    jobject requirement = field(env, options, "encodeRequirement", "Lcom/facebook/spectrum/requirements/EncodeRequirement;");
    if (!requirement) return fail(env, "no encode requirement");
    jobject format = field(env, requirement, "format", "Lcom/facebook/spectrum/image/EncodedImageFormat;");
    jint quality = (*env)->GetIntField(env, requirement, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, requirement), "quality", "I"));
    jclass formatClass = (*env)->FindClass(env, "com/facebook/spectrum/image/EncodedImageFormat");
    jobject jpeg = (*env)->GetStaticObjectField(env, formatClass, (*env)->GetStaticFieldID(env, formatClass, "JPEG", "Lcom/facebook/spectrum/image/EncodedImageFormat;"));
    jboolean isJpeg = (*env)->CallBooleanMethod(env, format, (*env)->GetMethodID(env, formatClass, "equals", "(Ljava/lang/Object;)Z"), jpeg);
    if (!spectrum || !spectrum->jpeg || !isJpeg) return fail(env, "no plugin encodes this format");

    /* Android's encoder into a byte array, then the bytes to the sink's stream */
    jclass compressClass = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jobject compressJpeg = (*env)->GetStaticObjectField(env, compressClass, (*env)->GetStaticFieldID(env, compressClass, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;"));
    jclass bytesClass = (*env)->FindClass(env, "java/io/ByteArrayOutputStream");
    jobject bytes = (*env)->NewObject(env, bytesClass, (*env)->GetMethodID(env, bytesClass, "<init>", "()V"));
    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    jboolean written = (*env)->CallBooleanMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "compress",
        "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), compressJpeg, quality, bytes);
    if ((*env)->ExceptionCheck(env) || !written) return fail(env, "the bitmap was not encoded");
    jbyteArray encoded = (*env)->CallObjectMethod(env, bytes, (*env)->GetMethodID(env, bytesClass, "toByteArray", "()[B"));
    jclass outputClass = (*env)->FindClass(env, "java/io/OutputStream");
    (*env)->CallVoidMethod(env, output, (*env)->GetMethodID(env, outputClass, "write", "([B)V"), encoded);
    if ((*env)->ExceptionCheck(env)) return NULL;

    /* what was read (the bitmap) and what was written (a JPEG of its size) */
    jclass specClass = (*env)->FindClass(env, "com/facebook/spectrum/image/ImageSpecification");
    jobject input = (*env)->CallStaticObjectMethod(env, specClass, (*env)->GetStaticMethodID(env, specClass, "fromBitmap",
        "(Landroid/graphics/Bitmap;)Lcom/facebook/spectrum/image/ImageSpecification;"), bitmap);
    jclass sizeClass = (*env)->FindClass(env, "com/facebook/spectrum/image/ImageSize");
    jobject size = (*env)->NewObject(env, sizeClass, (*env)->GetMethodID(env, sizeClass, "<init>", "(II)V"),
        (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I")),
        (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I")));
    jclass pixelClass = (*env)->FindClass(env, "com/facebook/spectrum/image/ImagePixelSpecification");
    jobject rgb = (*env)->GetStaticObjectField(env, pixelClass, (*env)->GetStaticFieldID(env, pixelClass, "RGB", "Lcom/facebook/spectrum/image/ImagePixelSpecification;"));
    jobject out = (*env)->NewObject(env, specClass, (*env)->GetMethodID(env, specClass, "<init>",
        "(Lcom/facebook/spectrum/image/ImageSize;Lcom/facebook/spectrum/image/ImageFormat;Lcom/facebook/spectrum/image/ImagePixelSpecification;)V"), size, format, rgb);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jclass resultClass = (*env)->FindClass(env, "com/facebook/spectrum/SpectrumResult");
    return (*env)->NewObject(env, resultClass, (*env)->GetMethodID(env, resultClass, "<init>",
        "(Ljava/lang/String;Lcom/facebook/spectrum/image/ImageSpecification;Lcom/facebook/spectrum/image/ImageSpecification;JJ)V"),
        (*env)->NewStringUTF(env, "encode_jpeg"), input, out, (jlong) 0, (jlong) (*env)->GetArrayLength(env, encoded));
}
