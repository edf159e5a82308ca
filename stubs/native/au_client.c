/*
 * Stand-in for the native library "au-lib": the world client (ClientNative) together with a plain
 * in-process stand-in for the world server it talks to. Clients of the same world id in this
 * process meet there: each learns of the others through addUser/removeUser, and an action one
 * sends plays for everyone (addAction). A client is let in when its token is Base64 of
 * "userId:appToken[:worldToken]" for its own user id; otherwise it is closed with BAD_AUTH (1).
 * As the engine connects in the background, a new client joins on a thread of its own after a
 * round trip's time (100 ms): its first callbacks come after createObjectNative has returned.
 */
#include "au.h"

#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FFT_N 512   /* samples per spectrum: 32 ms at 16 kHz, moved on by each 10 ms packet */
#define ROWS 96     /* spectrogram: the last 96 spectra ... */
#define COLS 256    /* ... of 256 bands each, the 256 x 96 input that SpeechNetRt reads */

typedef struct client {
    jobject self;
    jlong user, renderer;
    long serial;
    char world[128], token[512];
    int connected, build, available, auto_reconnect, template_selected, saved;
    float units[54], local[54];
    float *mel;
    int mel_n;
    short pcm[FFT_N];
    float spec[ROWS * COLS];
    struct client *next;
} client;

static client *clients;
static long serials;

#define CLIENT client *c = au_handle(e, self)

static int b64(int ch)
{
    const char *t = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    const char *p = ch ? strchr(t, ch) : NULL;
    return p ? (int)(p - t) : -1;
}

static int token_ok(const char *token, jlong user)
{
    char text[400], prefix[32];
    int n = 0, bits = 0, acc = 0;
    for (; *token && *token != '='; token++) {
        int v = b64(*token);
        if (v < 0 || n >= (int)sizeof text - 1)
            return 0;
        acc = acc << 6 | v;
        if ((bits += 6) >= 8)
            text[n++] = (char)(acc >> (bits -= 8));
    }
    text[n] = 0;
    int k = snprintf(prefix, sizeof prefix, "%lld:", (long long)user);
    return n > k && strncmp(text, prefix, k) == 0 && text[k] != ':';
}

static int same_world(client *a, client *b)
{
    return a != b && a->connected && b->connected && strcmp(a->world, b->world) == 0;
}

/* Building mode is open to a connected client that asked for it. */
static void update_availability(JNIEnv *e, client *c)
{
    int available = c->connected && c->build;
    if (available != c->available) {
        c->available = available;
        au_call(e, c->self, "onBuildingModeAvailabilityChanged", "(Z)V", (jboolean)available);
    }
}

static void join(JNIEnv *e, client *c)
{
    if (!token_ok(c->token, c->user)) {
        au_call(e, c->self, "onConnectionCloseReason", "(II)V", 1, 0);
        au_call(e, c->self, "onConnectionStatusChanged", "(Z)V", JNI_FALSE);
        return;
    }
    c->connected = 1;
    au_call(e, c->self, "onConnectionStatusChanged", "(Z)V", JNI_TRUE);
    for (client *o = clients; o; o = o->next)
        if (same_world(o, c)) {
            au_call(e, o->self, "addUser", "(JZ)V", c->user, JNI_TRUE);
            au_call(e, c->self, "addUser", "(JZ)V", o->user, JNI_TRUE);
        }
    update_availability(e, c);
}

struct pending {
    JavaVM *vm;
    long serial;
};

/* Joins the client with this serial, unless it was deleted first. */
static void *connect_later(void *arg)
{
    struct pending p = *(struct pending *)arg;
    free(arg);
    usleep(100000);
    JNIEnv *e;
    if ((*p.vm)->AttachCurrentThread(p.vm, (void **)&e, NULL) != JNI_OK)
        return NULL;
    au_lock();
    for (client *c = clients; c; c = c->next)
        if (c->serial == p.serial) {
            join(e, c);
            break;
        }
    au_unlock();
    if ((*e)->ExceptionCheck(e))
        (*e)->ExceptionDescribe(e);
    (*p.vm)->DetachCurrentThread(p.vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_app_zaltavan_ClientNative_createObjectNative(
    JNIEnv *e, jobject self, jstring world_id, jstring world_type, jboolean is_public, jlong user,
    jstring token, jstring host, jint port, jobject parameters)
{
    (void)world_type, (void)is_public, (void)host, (void)port, (void)parameters;
    client *c = calloc(1, sizeof(client));
    if (c == NULL)
        return;
    const char *s = (*e)->GetStringUTFChars(e, world_id, NULL);
    snprintf(c->world, sizeof c->world, "%s", s);
    (*e)->ReleaseStringUTFChars(e, world_id, s);
    s = (*e)->GetStringUTFChars(e, token, NULL);
    snprintf(c->token, sizeof c->token, "%s", s);
    (*e)->ReleaseStringUTFChars(e, token, s);
    c->self = (*e)->NewGlobalRef(e, self);
    c->user = user;
    c->auto_reconnect = 1;
    au_set_handle(e, self, c);
    struct pending *p = malloc(sizeof(struct pending));
    pthread_t thread;
    au_lock();
    c->serial = ++serials;
    c->next = clients;
    clients = c;
    if (p && (*e)->GetJavaVM(e, &p->vm) == JNI_OK) {
        p->serial = c->serial;
        if (pthread_create(&thread, NULL, connect_later, p) == 0)
            pthread_detach(thread);
        else
            free(p), join(e, c);
    } else {
        free(p);
        join(e, c);
    }
    au_unlock();
}

JNIEXPORT void JNICALL Java_app_zaltavan_ClientNative_deleteObjectNative(JNIEnv *e, jobject self)
{
    CLIENT;
    if (c == NULL)
        return;
    au_lock();
    for (client *o = clients; o; o = o->next)
        if (same_world(o, c))
            au_call(e, o->self, "removeUser", "(J)V", c->user);
    for (client **p = &clients; *p; p = &(*p)->next)
        if (*p == c) {
            *p = c->next;
            break;
        }
    au_unlock();
    au_set_handle(e, self, NULL);
    (*e)->DeleteGlobalRef(e, c->self);
    free(c->mel);
    free(c);
}

/* Nothing here drops a connection, so a reconnect is needed only after a refused one. */
JNIEXPORT void JNICALL Java_app_zaltavan_ClientNative_reconnectNowNative(JNIEnv *e, jobject self)
{
    CLIENT;
    au_lock();
    if (c && c->connected)
        au_call(e, c->self, "onConnectionStatusChanged", "(Z)V", JNI_TRUE);
    else if (c)
        join(e, c);
    au_unlock();
}

JNIEXPORT void JNICALL Java_app_zaltavan_ClientNative_setTryReconnectNative(JNIEnv *e, jobject self,
                                                                            jboolean on)
{
    CLIENT;
    if (c)
        c->auto_reconnect = on;
}

JNIEXPORT jboolean JNICALL Java_app_zaltavan_ClientNative_sendActionNative(JNIEnv *e, jobject self,
                                                                           jstring action)
{
    CLIENT;
    if (c == NULL || !c->connected)
        return JNI_FALSE;
    au_lock();
    au_call(e, c->self, "addAction", "(JLjava/lang/String;)V", c->user, action);
    for (client *o = clients; o; o = o->next)
        if (same_world(o, c))
            au_call(e, o->self, "addAction", "(JLjava/lang/String;)V", c->user, action);
    au_unlock();
    return JNI_TRUE;
}

static void copy_floats(JNIEnv *e, jfloatArray from, float *to, int max)
{
    int n = (*e)->GetArrayLength(e, from);
    (*e)->GetFloatArrayRegion(e, from, 0, n < max ? n : max, to);
}

JNIEXPORT void JNICALL Java_app_zaltavan_ClientNative_sendActionUnitsNative(JNIEnv *e, jobject self,
                                                                            jfloatArray units)
{
    CLIENT;
    if (c && c->connected)
        copy_floats(e, units, c->units, 54);
}

JNIEXPORT void JNICALL Java_app_zaltavan_ClientNative_updateActionUnitsNative(
    JNIEnv *e, jobject self, jfloatArray units, jfloatArray eulers, jboolean mirrored)
{
    (void)mirrored;
    CLIENT;
    if (c == NULL)
        return;
    copy_floats(e, units, c->local, 51);
    copy_floats(e, eulers, c->local + 51, 3);
}

JNIEXPORT void JNICALL Java_app_zaltavan_ClientNative_setMelMatrixNative(JNIEnv *e, jobject self,
                                                                         jfloatArray weights,
                                                                         jint sample_rate)
{
    (void)sample_rate;
    CLIENT;
    if (c == NULL)
        return;
    int n = (*e)->GetArrayLength(e, weights);
    free(c->mel);
    c->mel = malloc(sizeof(float) * (n ? n : 1));
    c->mel_n = c->mel ? n : 0;
    if (c->mel)
        (*e)->GetFloatArrayRegion(e, weights, 0, n, c->mel);
}

/* Takes 16-bit little-endian PCM and returns the spectrogram of the last ROWS spectra, oldest row
 * first: log power of each FFT bin, or of each band of the mel matrix, read as one row of
 * FFT_N / 2 + 1 bin weights per band. */
JNIEXPORT jfloatArray JNICALL Java_app_zaltavan_ClientNative_sendAudioDataToNative(JNIEnv *e,
                                                                                   jobject self,
                                                                                   jbyteArray data)
{
    static float cosines[FFT_N], sines[FFT_N];
    CLIENT;
    if (c == NULL)
        return NULL;
    if (sines[1] == 0)
        for (int i = 0; i < FFT_N; i++)
            cosines[i] = (float)cos(2 * M_PI * i / FFT_N), sines[i] = (float)sin(2 * M_PI * i / FFT_N);
    int bytes = (*e)->GetArrayLength(e, data), n = bytes / 2 < FFT_N ? bytes / 2 : FFT_N;
    jbyte *b = (*e)->GetByteArrayElements(e, data, NULL);
    memmove(c->pcm, c->pcm + n, sizeof(short) * (FFT_N - n));
    for (int i = 0; i < n; i++)
        c->pcm[FFT_N - n + i] = (short)((unsigned char)b[2 * i] | b[2 * i + 1] << 8);
    (*e)->ReleaseByteArrayElements(e, data, b, JNI_ABORT);

    float power[FFT_N / 2 + 1], x[FFT_N];
    for (int i = 0; i < FFT_N; i++)
        x[i] = c->pcm[i] / 32768.0f * (0.5f - 0.5f * cosines[i]);
    for (int k = 0; k <= FFT_N / 2; k++) {
        float re = 0, im = 0;
        for (int i = 0; i < FFT_N; i++) {
            re += x[i] * cosines[k * i % FFT_N];
            im -= x[i] * sines[k * i % FFT_N];
        }
        power[k] = re * re + im * im;
    }
    float *row = c->spec + (ROWS - 1) * COLS;
    memmove(c->spec, c->spec + COLS, sizeof(float) * (ROWS - 1) * COLS);
    int bins = FFT_N / 2 + 1, bands = c->mel_n >= bins && c->mel_n % bins == 0 ? c->mel_n / bins : 0;
    for (int j = 0; j < COLS; j++) {
        float p = bands ? 0 : power[j];
        for (int k = 0; j < bands && k < bins; k++)
            p += c->mel[j * bins + k] * power[k];
        row[j] = bands && j >= bands ? 0 : logf(1e-6f + p);
    }
    jfloatArray out = (*e)->NewFloatArray(e, ROWS * COLS);
    if (out)
        (*e)->SetFloatArrayRegion(e, out, 0, ROWS * COLS, c->spec);
    return out;
}

/* Links the renderer whose handle this is; blocks built or removed through it count here. */
JNIEXPORT void JNICALL Java_app_zaltavan_ClientNative_setWorldRendererNative(JNIEnv *e, jobject self,
                                                                             jlong renderer)
{
    CLIENT;
    if (c)
        c->renderer = renderer;
}

int au_building_mode(jlong renderer)
{
    int on = 0;
    au_lock();
    for (client *c = clients; c; c = c->next)
        on |= c->renderer == renderer && c->available;
    au_unlock();
    return on;
}

JNIEXPORT void JNICALL Java_app_zaltavan_ClientNative_setBuildAbilityNative(JNIEnv *e, jobject self,
                                                                            jboolean on)
{
    CLIENT;
    if (c == NULL)
        return;
    au_lock();
    c->build = on;
    update_availability(e, c);
    au_unlock();
}

JNIEXPORT void JNICALL Java_app_zaltavan_ClientNative_setSelectionIsTemplateNative(JNIEnv *e,
                                                                                   jobject self,
                                                                                   jboolean on)
{
    CLIENT;
    if (c)
        c->template_selected = on;
}

JNIEXPORT jint JNICALL Java_app_zaltavan_ClientNative_getAddedBlocksCountNative(JNIEnv *e,
                                                                                jobject self)
{
    CLIENT;
    au_lock();
    au_world *w = c ? au_find_world(c->renderer) : NULL;
    int n = w ? w->added : 0;
    au_unlock();
    return n;
}

JNIEXPORT jint JNICALL Java_app_zaltavan_ClientNative_getRemovedBlocksCountNative(JNIEnv *e,
                                                                                  jobject self)
{
    CLIENT;
    au_lock();
    au_world *w = c ? au_find_world(c->renderer) : NULL;
    int n = w ? w->removed : 0;
    au_unlock();
    return n;
}

/* The current template is the one loaded into the linked renderer. */
JNIEXPORT jbyteArray JNICALL Java_app_zaltavan_ClientNative_getCurrentTemplateDataNative(JNIEnv *e,
                                                                                         jobject self)
{
    CLIENT;
    au_lock();
    au_world *w = c ? au_find_world(c->renderer) : NULL;
    int n = w ? w->tmpl_n : 0;
    jbyteArray out = (*e)->NewByteArray(e, n);
    if (out && n)
        (*e)->SetByteArrayRegion(e, out, 0, n, (jbyte *)w->tmpl);
    au_unlock();
    return out;
}

/* CRC-32 of the current template, big-endian; it also names the building when it is selected. */
JNIEXPORT jbyteArray JNICALL Java_app_zaltavan_ClientNative_getCurrentTemplateCrcNative(JNIEnv *e,
                                                                                        jobject self)
{
    CLIENT;
    au_lock();
    au_world *w = c ? au_find_world(c->renderer) : NULL;
    uint32_t crc = w ? au_crc32(w->tmpl, w->tmpl_n) : 0;
    au_unlock();
    jbyte bytes[4] = {crc >> 24, crc >> 16, crc >> 8, crc};
    jbyteArray out = (*e)->NewByteArray(e, 4);
    if (out)
        (*e)->SetByteArrayRegion(e, out, 0, 4, bytes);
    return out;
}

JNIEXPORT void JNICALL Java_app_zaltavan_ClientNative_onSaveTemplateSuccessfullyNative(JNIEnv *e,
                                                                                       jobject self,
                                                                                       jboolean saved)
{
    CLIENT;
    if (c)
        c->saved = saved;
}
