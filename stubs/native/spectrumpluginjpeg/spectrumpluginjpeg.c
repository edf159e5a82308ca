/*
 * Stand-in for Spectrum's JPEG plugin library "spectrumpluginjpeg" (libspectrumpluginjpeg.so;
 * com.facebook.spectrum:spectrum-jpeg serves it for Android's ABIs only). A plain JNI stand-in written
 * from the Java declaration the program calls (SpectrumPluginJpeg.initHybrid), not from the maker's
 * sources. The plugin holds nothing: the "spectrum" stand-in encodes JPEG when it is handed this plugin.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include "../spectrum/hybrid_data.h"

JNIEXPORT jobject JNICALL Java_com_facebook_spectrum_plugins_SpectrumPluginJpeg_initHybrid(JNIEnv *env, jobject self) {
    return hybrid_data(env, calloc(1, 1));
}
