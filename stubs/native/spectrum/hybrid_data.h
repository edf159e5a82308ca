/* Part of the Spectrum stand-ins (see spectrum.c): the HybridData that a Spectrum hybrid's
 * initHybrid hands back to Java, holding the native pointer. */
#include <jni.h>
#include <stdint.h>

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
