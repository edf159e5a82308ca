/*
 * Stand-in for Spectrum's JPEG plugin library "spectrumpluginjpeg" (libspectrumpluginjpeg.so;
 * com.facebook.spectrum:spectrum-jpeg serves it for Android's ABIs only). A plain JNI stand-in written
 * from the Java declaration the program calls (SpectrumPluginJpeg.initHybrid), not from the maker's
 * sources. The plugin holds nothing: the "spectrum" stand-in encodes JPEG when it is handed this plugin.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

JNIEXPORT jobject JNICALL Java_com_facebook_spectrum_plugins_SpectrumPluginJpeg_initHybrid(JNIEnv *env, jobject self) {
    jclass dataClass = (*env)->FindClass(env, "com/facebook/jni/HybridData");
    if (!dataClass) return NULL;
    jobject data = (*env)->NewObject(env, dataClass, (*env)->GetMethodID(env, dataClass, "<init>", "()V"));
    if (!data) return NULL;
    jobject destructor = (*env)->GetObjectField(env, data,
        (*env)->GetFieldID(env, dataClass, "mDestructor", "Lcom/facebook/jni/HybridData$Destructor;"));
    (*env)->SetLongField(env, destructor, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, destructor), "mNativePointer", "J"),
        (jlong) (intptr_t) calloc(1, 1));
    return data;
}
