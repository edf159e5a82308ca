/*
 * Stand-in for Spectrum's JNI glue library "spectrumfbjni" (libspectrumfbjni.so; com.facebook.spectrum:
 * spectrum-fbjni serves it for Android's ABIs only). A plain JNI stand-in written from the Java
 * declaration it serves (HybridData.Destructor.deleteNative), not from the maker's sources: it frees
 * what the "spectrum" and "spectrumpluginjpeg" stand-ins hand to a HybridData.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

JNIEXPORT void JNICALL Java_com_facebook_jni_HybridData_00024Destructor_deleteNative(JNIEnv *env, jclass type, jlong pointer) {
    free((void *) (intptr_t) pointer);
}
