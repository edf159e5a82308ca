/*
 * Stand-in for Spectrum's native library "spectrum" (libspectrum.so; com.facebook.spectrum:spectrum-core
 * serves it for Android's ABIs only). A plain JNI stand-in written from the Java callers' native
 * declarations (SpectrumHybrid), not from the maker's sources, with only the methods the program
 * calls: initHybrid, nativeEncode and nativeTranscode. The encode is real: the bitmap is written as a
 * JPEG by Android's own encoder (Bitmap.compress, which Robolectric implements), at the quality the
 * options ask for. The transcode is real too: the input is decoded by Android's decoder
 * (BitmapFactory.decodeStream), resized as the options' ResizeRequirement asks (EXACT_OR_LARGER, the mode
 * the program asks for: the smallest size of the input's aspect whose sides reach the target, never
 * larger than the input; other modes fail), then encoded as above; the output is upright (orientation
 * UP). The transcode's other options (crop, rotate, metadata) are not read, and Spectrum's other
 * operations (decode, transform) are not here: calling them fails as before.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "hybrid_data.h"

/* What the hybrid holds: whether a JPEG plugin was handed in. */
struct spectrum { int jpeg; };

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

/* The bitmap as a JPEG to the output stream; the result names the rule, what was read and what was written. */
static jobject encode(JNIEnv *env, jobject self, jobject bitmap, jobject output, jobject options, const char *rule, jobject input, jlong read) {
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

    /* what was written: a JPEG of the bitmap's size, upright */
    jclass specClass = (*env)->FindClass(env, "com/facebook/spectrum/image/ImageSpecification");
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
        (*env)->NewStringUTF(env, rule), input, out, read, (jlong) (*env)->GetArrayLength(env, encoded));
}

JNIEXPORT jobject JNICALL Java_com_facebook_spectrum_SpectrumHybrid_nativeEncode(JNIEnv *env, jobject self, jobject bitmap, jobject output, jobject options) {
    /* what was read: the bitmap */
    jclass specClass = (*env)->FindClass(env, "com/facebook/spectrum/image/ImageSpecification");
    jobject input = (*env)->CallStaticObjectMethod(env, specClass, (*env)->GetStaticMethodID(env, specClass, "fromBitmap",
        "(Landroid/graphics/Bitmap;)Lcom/facebook/spectrum/image/ImageSpecification;"), bitmap);
    if ((*env)->ExceptionCheck(env)) return NULL;
    return encode(env, self, bitmap, output, options, "encode_jpeg", input, 0);
}

JNIEXPORT jobject JNICALL Java_com_facebook_spectrum_SpectrumHybrid_nativeTranscode(JNIEnv *env, jobject self, jobject stream, jobject output, jobject options) {
    if ((*env)->EnsureLocalCapacity(env, 64)) return NULL;
    /* the whole input, then Android's decoder over it, which tells the size and type it found */
    jbyteArray bytes = (*env)->CallObjectMethod(env, stream, (*env)->GetMethodID(env, (*env)->FindClass(env, "java/io/InputStream"), "readAllBytes", "()[B"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jclass inClass = (*env)->FindClass(env, "java/io/ByteArrayInputStream");
    jobject in = (*env)->NewObject(env, inClass, (*env)->GetMethodID(env, inClass, "<init>", "([B)V"), bytes);
    jclass decodeClass = (*env)->FindClass(env, "android/graphics/BitmapFactory$Options");
    jobject decodeOptions = (*env)->NewObject(env, decodeClass, (*env)->GetMethodID(env, decodeClass, "<init>", "()V"));
    jclass factoryClass = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jobject bitmap = (*env)->CallStaticObjectMethod(env, factoryClass, (*env)->GetStaticMethodID(env, factoryClass, "decodeStream",
        "(Ljava/io/InputStream;Landroid/graphics/Rect;Landroid/graphics/BitmapFactory$Options;)Landroid/graphics/Bitmap;"), in, NULL, decodeOptions);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jstring mime = field(env, decodeOptions, "outMimeType", "Ljava/lang/String;");
    if (!bitmap || !mime) return fail(env, "the input was not decoded");
    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    jint width = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I"));
    jint height = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I"));

    /* what was read: an encoded image of that size, its format named by the type's subtype ("image/jpeg": jpeg) */
    const char *type = (*env)->GetStringUTFChars(env, mime, NULL);
    const char *slash = strchr(type, '/');
    jstring identifier = (*env)->NewStringUTF(env, slash ? slash + 1 : type);
    (*env)->ReleaseStringUTFChars(env, mime, type);
    jclass formatClass = (*env)->FindClass(env, "com/facebook/spectrum/image/EncodedImageFormat");
    jobject format = (*env)->NewObject(env, formatClass, (*env)->GetMethodID(env, formatClass, "<init>", "(Ljava/lang/String;)V"), identifier);
    jclass sizeClass = (*env)->FindClass(env, "com/facebook/spectrum/image/ImageSize");
    jobject size = (*env)->NewObject(env, sizeClass, (*env)->GetMethodID(env, sizeClass, "<init>", "(II)V"), width, height);
    jclass pixelClass = (*env)->FindClass(env, "com/facebook/spectrum/image/ImagePixelSpecification");
    jobject rgb = (*env)->GetStaticObjectField(env, pixelClass, (*env)->GetStaticFieldID(env, pixelClass, "RGB", "Lcom/facebook/spectrum/image/ImagePixelSpecification;"));
    jclass specClass = (*env)->FindClass(env, "com/facebook/spectrum/image/ImageSpecification");
    jobject input = (*env)->NewObject(env, specClass, (*env)->GetMethodID(env, specClass, "<init>",
        "(Lcom/facebook/spectrum/image/ImageSize;Lcom/facebook/spectrum/image/ImageFormat;Lcom/facebook/spectrum/image/ImagePixelSpecification;)V"), size, format, rgb);
    if ((*env)->ExceptionCheck(env)) return NULL;

    /* the resize the options ask for: EXACT_OR_LARGER, the smallest size of the input's aspect whose sides
       reach the target (the side that reaches it first is the target's, the other rounded); never larger than the input */
    jobject transformations = field(env, options, "transformations", "Lcom/facebook/spectrum/options/Transformations;");
    jobject resize = transformations ? field(env, transformations, "resizeRequirement", "Lcom/facebook/spectrum/requirements/ResizeRequirement;") : NULL;
    if (resize) {
        jobject target = field(env, resize, "targetSize", "Lcom/facebook/spectrum/image/ImageSize;");
        long long targetWidth = (*env)->GetIntField(env, target, (*env)->GetFieldID(env, sizeClass, "width", "I"));
        long long targetHeight = (*env)->GetIntField(env, target, (*env)->GetFieldID(env, sizeClass, "height", "I"));
        jobject mode = field(env, resize, "mode", "Lcom/facebook/spectrum/requirements/ResizeRequirement$Mode;");
        jstring modeName = (*env)->CallObjectMethod(env, mode, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, mode), "name", "()Ljava/lang/String;"));
        const char *name = (*env)->GetStringUTFChars(env, modeName, NULL);
        int larger = !strcmp(name, "EXACT_OR_LARGER");
        (*env)->ReleaseStringUTFChars(env, modeName, name);
        if (!larger) return fail(env, "only EXACT_OR_LARGER resizes here");
        int byWidth = targetWidth * height >= targetHeight * width;
        jint newWidth = byWidth ? targetWidth : (2 * width * targetHeight + height) / (2 * height);
        jint newHeight = byWidth ? (2 * height * targetWidth + width) / (2 * width) : targetHeight;
        if (newWidth < width)
            bitmap = (*env)->CallStaticObjectMethod(env, bitmapClass, (*env)->GetStaticMethodID(env, bitmapClass, "createScaledBitmap",
                "(Landroid/graphics/Bitmap;IIZ)Landroid/graphics/Bitmap;"), bitmap, newWidth, newHeight, JNI_TRUE);
        if ((*env)->ExceptionCheck(env)) return NULL;
    }
    return encode(env, self, bitmap, output, options, "transcode_jpeg", input, (jlong) (*env)->GetArrayLength(env, bytes));
}
