/*
 * Stand-in for the native library "au-lib": shared helpers (lock, handles, callbacks, maps, plain
 * pictures), MidetraBootstrap.setupNative and Secret.getData.
 */
#define _GNU_SOURCE
#include "au.h"
#include "secret.h"

#include <pthread.h>
#include <stdarg.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

void au_lock(void) { pthread_mutex_lock(&lock); }

void au_unlock(void) { pthread_mutex_unlock(&lock); }

static jfieldID handle_field(JNIEnv *e, jobject o)
{
    return (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "nativeHandle", "J");
}

void *au_handle(JNIEnv *e, jobject o)
{
    return (void *)(intptr_t)(*e)->GetLongField(e, o, handle_field(e, o));
}

void au_set_handle(JNIEnv *e, jobject o, void *p)
{
    (*e)->SetLongField(e, o, handle_field(e, o), (jlong)(intptr_t)p);
}

void au_call(JNIEnv *e, jobject o, const char *name, const char *sig, ...)
{
    if (o == NULL || (*e)->ExceptionCheck(e))
        return;
    jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), name, sig);
    if (m == NULL)
        return;
    va_list args;
    va_start(args, sig);
    (*e)->CallVoidMethodV(e, o, m, args);
    va_end(args);
    (*e)->ExceptionCheck(e); /* a throw stays pending for the Java caller; later calls skip */
}

int au_map_size(JNIEnv *e, jobject map)
{
    if (map == NULL)
        return 0;
    jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, map), "size", "()I");
    return m ? (*e)->CallIntMethod(e, map, m) : 0;
}

jbyteArray au_map_bytes(JNIEnv *e, jobject map, const char *key)
{
    if (map == NULL)
        return NULL;
    jmethodID get = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, map), "get",
                                      "(Ljava/lang/Object;)Ljava/lang/Object;");
    jstring k = (*e)->NewStringUTF(e, key);
    jobject v = get && k ? (*e)->CallObjectMethod(e, map, get, k) : NULL;
    if (v == NULL || (*e)->ExceptionCheck(e))
        return NULL;
    jclass bytes = (*e)->FindClass(e, "[B");
    if ((*e)->IsInstanceOf(e, v, bytes))
        return (jbyteArray)v;
    jmethodID bin = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, v), "getBinary", "()[B");
    if (bin == NULL) {
        (*e)->ExceptionClear(e);
        return NULL;
    }
    return (jbyteArray)(*e)->CallObjectMethod(e, v, bin);
}

static uint32_t pixel(int w, int h, int x, int y, uint32_t bg, uint32_t fg)
{
    int side = (w < h ? w : h) / 3;
    int in = fg >> 24 && abs(2 * x - w) < side && abs(2 * y - h) < side;
    return in ? fg : bg;
}

jbyteArray au_bmp(JNIEnv *e, int w, int h, uint32_t bg, uint32_t fg)
{
    if (w <= 0 || h <= 0)
        return (*e)->NewByteArray(e, 0);
    int row = (w * 3 + 3) & ~3, size = 54 + row * h;
    unsigned char *b = calloc(1, size);
    if (b == NULL)
        return NULL;
    uint32_t head[] = {size, 0, 54, 40, w, h, 1 | 24 << 16, 0, row * h, 2835, 2835, 0, 0};
    b[0] = 'B';
    b[1] = 'M';
    for (int i = 0; i < 13; i++)
        for (int j = 0; j < 4; j++)
            b[2 + i * 4 + j] = head[i] >> (8 * j);
    for (int y = 0; y < h; y++)   /* rows are stored bottom-up */
        for (int x = 0; x < w; x++) {
            uint32_t c = pixel(w, h, x, h - 1 - y, bg, fg);
            unsigned char *p = b + 54 + y * row + x * 3;
            p[0] = c, p[1] = c >> 8, p[2] = c >> 16;
        }
    jbyteArray out = (*e)->NewByteArray(e, size);
    if (out)
        (*e)->SetByteArrayRegion(e, out, 0, size, (jbyte *)b);
    free(b);
    return out;
}

jbyteArray au_rgba(JNIEnv *e, int w, int h, uint32_t bg, uint32_t fg)
{
    if (w <= 0 || h <= 0)
        return (*e)->NewByteArray(e, 0);
    unsigned char *b = malloc((size_t)w * h * 4);
    if (b == NULL)
        return NULL;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            uint32_t c = pixel(w, h, x, y, bg, fg);
            unsigned char *p = b + ((size_t)y * w + x) * 4;
            p[0] = c >> 16, p[1] = c >> 8, p[2] = c, p[3] = c >> 24;
        }
    jbyteArray out = (*e)->NewByteArray(e, w * h * 4);
    if (out)
        (*e)->SetByteArrayRegion(e, out, 0, w * h * 4, (jbyte *)b);
    free(b);
    return out;
}

uint32_t au_crc32(const unsigned char *p, size_t n)
{
    uint32_t c = 0xFFFFFFFFu;
    while (n--) {
        c ^= *p++;
        for (int k = 0; k < 8; k++)
            c = c >> 1 ^ (0xEDB88320u & -(c & 1));
    }
    return ~c;
}

/* MidetraBootstrap.setupNative(): the stand-in keeps no process-wide native state to set up. */
JNIEXPORT void JNICALL Java_app_midetra_MidetraBootstrap_setupNative(JNIEnv *e, jobject self)
{
    (void)e, (void)self;
}

/* Secret.getData(id): id 4652234 is the Base64 AES key that Secret encrypts with. The stand-in's
 * key is 32 random bytes made on this machine by build.sh (target/native/secret.h). */
JNIEXPORT jstring JNICALL Java_app_midetra_avatars_Secret_getData(JNIEnv *e, jclass cls, jint id)
{
    (void)cls;
    return id == 4652234 ? (*e)->NewStringUTF(e, AU_SECRET) : NULL;
}
