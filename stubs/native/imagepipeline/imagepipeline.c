/*
 * Stand-in for Fresco's native library "imagepipeline", whose served builds are for Android's ABIs
 * only. A plain stand-in written from the native declarations of its Java caller,
 * com.facebook.imagepipeline.memory.NativeMemoryChunk (memory-type-native 2.5.0), not from the
 * maker's sources: a chunk is a block of the C heap, its address the Java long, and reads, writes
 * and copies are plain memcpy. Only the methods that the image pipeline calls here are written.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CHUNK(name) Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_##name

static void *at(jlong address)
{
    return (void *)(intptr_t)address;
}

JNIEXPORT jlong JNICALL CHUNK(nativeAllocate)(JNIEnv *e, jclass c, jint size)
{
    void *chunk = malloc(size > 0 ? (size_t)size : 1);
    if (!chunk)
        (*e)->ThrowNew(e, (*e)->FindClass(e, "java/lang/OutOfMemoryError"), "nativeAllocate");
    return (jlong)(intptr_t)chunk;
}

JNIEXPORT void JNICALL CHUNK(nativeFree)(JNIEnv *e, jclass c, jlong address)
{
    free(at(address));
}

/* count bytes from address into array[offset...] */
JNIEXPORT void JNICALL CHUNK(nativeCopyToByteArray)(JNIEnv *e, jclass c, jlong address, jbyteArray array,
                                                    jint offset, jint count)
{
    (*e)->SetByteArrayRegion(e, array, offset, count, at(address));
}

/* count bytes of array[offset...] to address */
JNIEXPORT void JNICALL CHUNK(nativeCopyFromByteArray)(JNIEnv *e, jclass c, jlong address, jbyteArray array,
                                                      jint offset, jint count)
{
    (*e)->GetByteArrayRegion(e, array, offset, count, at(address));
}

JNIEXPORT void JNICALL CHUNK(nativeMemcpy)(JNIEnv *e, jclass c, jlong to, jlong from, jint count)
{
    memcpy(at(to), at(from), (size_t)count);
}

JNIEXPORT jbyte JNICALL CHUNK(nativeReadByte)(JNIEnv *e, jclass c, jlong address)
{
    return *(jbyte *)at(address);
}
