/*
 * Stand-in for the native library "au-lib": avatar data. PcaInfo's data is plain text, one field
 * a line, named as PcaInfo's field: "pcaBinary 0.1 0.2 ...", "skinColor r g b", "eyeIndexVal 3",
 * "hasGlasses 1", byte fields in hex ("glassesBinary 0a1b"), and items as "name r g b" ("eyeShape
 * 03 0 0 0"; "facial" and "makeup" take one line per item). HeadwearSuggesterImpl reads the
 * headwear's prop.set ("haircut_type=A", "hide_ears=1") and haircuts_types.txt ("haircutId,AB":
 * the types a haircut has exports for).
 */
#include "au.h"

#include <ctype.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define ITEM "Lapp/midetra/avatars/data/PcaInfo$AssetItem;"

static const struct {
    const char *name, *sig;
} fields[] = {
    {"pcaBinary", "[F"}, {"meanShape", "[F"}, {"pcaShape", "[F"}, {"eyebrowsBinary", "[F"},
    {"eyebrowColor", "[F"}, {"glassesColor", "[F"}, {"skinColor", "[F"},
    {"glassesBinary", "[B"}, {"ageGenderBinary", "[B"},
    {"eyeIndexVal", "I"}, {"eyeMaskVal", "I"}, {"ageVal", "I"}, {"genderVal", "I"}, {"raceVal", "I"},
    {"hasGlasses", "Z"}, {"isDeprecated", "Z"},
    {"eyeShape", ITEM}, {"facial", "[" ITEM}, {"makeup", "[" ITEM},
};
#define N_FIELDS (int)(sizeof fields / sizeof fields[0])

typedef struct {
    char *s;
    size_t n, cap;
} text;

static void put(text *t, const char *format, ...)
{
    va_list args;
    va_start(args, format);
    int n = vsnprintf(NULL, 0, format, args);
    va_end(args);
    if (t->n + n + 1 > t->cap) {
        t->cap = (t->n + n + 1) * 2;
        t->s = realloc(t->s, t->cap);
    }
    va_start(args, format);
    vsnprintf(t->s + t->n, n + 1, format, args);
    va_end(args);
    t->n += n;
}

static void put_floats(JNIEnv *e, text *t, const char *name, jfloatArray a, int max)
{
    int n = a ? (*e)->GetArrayLength(e, a) : 0;
    n = max >= 0 && max < n ? max : n;
    if (n == 0)
        return;
    jfloat *f = (*e)->GetFloatArrayElements(e, a, NULL);
    put(t, "%s", name);
    for (int i = 0; i < n; i++)
        put(t, " %.9g", f[i]);
    put(t, "\n");
    (*e)->ReleaseFloatArrayElements(e, a, f, JNI_ABORT);
}

static void put_bytes(JNIEnv *e, text *t, const char *name, jbyteArray a)
{
    int n = a ? (*e)->GetArrayLength(e, a) : 0;
    if (n == 0)
        return;
    jbyte *b = (*e)->GetByteArrayElements(e, a, NULL);
    put(t, "%s ", name);
    for (int i = 0; i < n; i++)
        put(t, "%02x", (unsigned char)b[i]);
    put(t, "\n");
    (*e)->ReleaseByteArrayElements(e, a, b, JNI_ABORT);
}

static jobject field(JNIEnv *e, jobject o, const char *name, const char *sig)
{
    return (*e)->GetObjectField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, sig));
}

static void put_item(JNIEnv *e, text *t, const char *name, jobject item)
{
    if (item == NULL)
        return;
    jclass cls = (*e)->GetObjectClass(e, item);
    jstring s = field(e, item, "assetName", "Ljava/lang/String;");
    const char *n = (*e)->GetStringUTFChars(e, s, NULL);
    put(t, "%s %s %.9g %.9g %.9g\n", name, *n ? n : "-",
        (*e)->GetFloatField(e, item, (*e)->GetFieldID(e, cls, "r", "F")),
        (*e)->GetFloatField(e, item, (*e)->GetFieldID(e, cls, "g", "F")),
        (*e)->GetFloatField(e, item, (*e)->GetFieldID(e, cls, "b", "F")));
    (*e)->ReleaseStringUTFChars(e, s, n);
}

static jbyteArray to_bytes(JNIEnv *e, text *t)
{
    jbyteArray out = (*e)->NewByteArray(e, t->n);
    if (out && t->n)
        (*e)->SetByteArrayRegion(e, out, 0, t->n, (jbyte *)t->s);
    free(t->s);
    return out;
}

/* Parses the values after a field's name into the field; false when they don't fit its type. */
static int parse_field(JNIEnv *e, jobject self, int f, char *values, jobjectArray items, int *count)
{
    jclass cls = (*e)->GetObjectClass(e, self);
    const char *sig = fields[f].sig;
    jfieldID id = (*e)->GetFieldID(e, cls, fields[f].name, sig);
    char *end;
    if (sig[0] == 'I' || sig[0] == 'Z') {
        long v = strtol(values, &end, 10);
        if (end == values)
            return 0;
        if (sig[0] == 'I')
            (*e)->SetIntField(e, self, id, (jint)v);
        else
            (*e)->SetBooleanField(e, self, id, v != 0);
    } else if (strcmp(sig, "[F") == 0) {
        float buf[4096];
        int n = 0;
        for (char *p = values; n < 4096; p = end) {
            buf[n] = strtof(p, &end);
            if (end == p)
                break;
            n++;
        }
        jfloatArray a = (*e)->NewFloatArray(e, n);
        (*e)->SetFloatArrayRegion(e, a, 0, n, buf);
        (*e)->SetObjectField(e, self, id, a);
    } else if (strcmp(sig, "[B") == 0) {
        int n = strspn(values, "0123456789abcdefABCDEF") / 2;
        jbyteArray a = (*e)->NewByteArray(e, n);
        for (int i = 0; i < n; i++) {
            char hex[3] = {values[2 * i], values[2 * i + 1], 0};
            jbyte v = (jbyte)strtol(hex, NULL, 16);
            (*e)->SetByteArrayRegion(e, a, i, 1, &v);
        }
        (*e)->SetObjectField(e, self, id, a);
    } else {
        char name[256];
        float c[3];
        if (sscanf(values, "%255s %f %f %f", name, &c[0], &c[1], &c[2]) != 4)
            return 0;
        if (sig[0] == '[' && items == NULL) { /* first pass: count */
            (*count)++;
            return 1;
        }
        jclass item_cls = (*e)->FindClass(e, "app/midetra/avatars/data/PcaInfo$AssetItem");
        jmethodID init = (*e)->GetMethodID(e, item_cls, "<init>", "(Ljava/lang/String;FFF)V");
        jobject item = (*e)->NewObject(e, item_cls, init,
                                       (*e)->NewStringUTF(e, strcmp(name, "-") ? name : ""),
                                       c[0], c[1], c[2]);
        if (sig[0] == '[')
            (*e)->SetObjectArrayElement(e, items, (*count)++, item);
        else
            (*e)->SetObjectField(e, self, id, item);
    }
    return !(*e)->ExceptionCheck(e);
}

/* Two passes: the first sets the plain fields and counts items, the second fills item arrays. */
JNIEXPORT jboolean JNICALL Java_app_midetra_avatars_data_PcaInfo_parsePcaProperties(JNIEnv *e,
                                                                                    jobject self,
                                                                                    jbyteArray data)
{
    int n = (*e)->GetArrayLength(e, data), ok = n > 0, counts[N_FIELDS] = {0};
    jobjectArray arrays[N_FIELDS] = {0};
    char *s = malloc(n + 1);
    for (int pass = 0; ok && pass < 2; pass++) {
        (*e)->GetByteArrayRegion(e, data, 0, n, (jbyte *)s);
        s[n] = 0;
        for (int f = 0; pass == 1 && f < N_FIELDS; f++)
            if (fields[f].sig[0] == '[' && fields[f].sig[1] == 'L') {
                jclass cls = (*e)->FindClass(e, "app/midetra/avatars/data/PcaInfo$AssetItem");
                arrays[f] = (*e)->NewObjectArray(e, counts[f], cls, NULL);
                counts[f] = 0;
            }
        char *save = NULL;
        for (char *line = strtok_r(s, "\r\n", &save); ok && line; line = strtok_r(NULL, "\r\n", &save)) {
            char *values = line + strcspn(line, " \t");
            if (*values)
                *values++ = 0;
            if (*line == 0)
                continue;
            int f = 0;
            while (f < N_FIELDS && strcmp(fields[f].name, line) != 0)
                f++;
            int array = f < N_FIELDS && fields[f].sig[0] == '[' && fields[f].sig[1] == 'L';
            if (f == N_FIELDS)
                ok = 0;
            else if (pass == 0 || array)
                ok = parse_field(e, self, f, values, array ? arrays[f] : NULL, &counts[f]);
        }
    }
    for (int f = 0; ok && f < N_FIELDS; f++)
        if (arrays[f])
            (*e)->SetObjectField(e, self,
                                 (*e)->GetFieldID(e, (*e)->GetObjectClass(e, self), fields[f].name,
                                                  fields[f].sig),
                                 arrays[f]);
    free(s);
    return ok;
}

JNIEXPORT jbyteArray JNICALL Java_app_midetra_avatars_data_PcaInfo_dumpPcaNative(JNIEnv *e,
                                                                                 jobject self,
                                                                                 jobject bundles)
{
    (void)bundles;
    text t = {0};
    jclass cls = (*e)->GetObjectClass(e, self);
    for (int f = 0; f < N_FIELDS; f++) {
        const char *name = fields[f].name, *sig = fields[f].sig;
        jfieldID id = (*e)->GetFieldID(e, cls, name, sig);
        if (sig[0] == 'I')
            put(&t, "%s %d\n", name, (*e)->GetIntField(e, self, id));
        else if (sig[0] == 'Z')
            put(&t, "%s %d\n", name, (*e)->GetBooleanField(e, self, id));
        else if (strcmp(sig, "[F") == 0)
            put_floats(e, &t, name, (*e)->GetObjectField(e, self, id), -1);
        else if (strcmp(sig, "[B") == 0)
            put_bytes(e, &t, name, (*e)->GetObjectField(e, self, id));
        else if (sig[0] == 'L')
            put_item(e, &t, name, (*e)->GetObjectField(e, self, id));
        else {
            jobjectArray items = (*e)->GetObjectField(e, self, id);
            int n = items ? (*e)->GetArrayLength(e, items) : 0;
            for (int i = 0; i < n; i++)
                put_item(e, &t, name, (*e)->GetObjectArrayElement(e, items, i));
        }
    }
    return to_bytes(e, &t);
}

static void put_name(JNIEnv *e, text *t, jobject pca, const char *name, const char *color)
{
    jstring s = field(e, pca, name, "Ljava/lang/String;");
    const char *n = s ? (*e)->GetStringUTFChars(e, s, NULL) : NULL;
    if (n && *n && !strchr(n, ' ')) {
        jfloatArray c = field(e, pca, color, "[F");
        float rgb[3] = {0};
        if (c)
            (*e)->GetFloatArrayRegion(e, c, 0, (*e)->GetArrayLength(e, c) < 3 ? (*e)->GetArrayLength(e, c) : 3, rgb);
        put(t, "facial %s %.9g %.9g %.9g\n", n, rgb[0], rgb[1], rgb[2]);
    }
    if (n)
        (*e)->ReleaseStringUTFChars(e, s, n);
}

/* A face scan's result as PcaInfo data: its shape, colours, eye, hair items, glasses and
 * age/gender values. NULL when the scan has no shape. */
JNIEXPORT jbyteArray JNICALL Java_app_midetra_avatars_data_PcaInfo_processPcaInput(JNIEnv *e,
                                                                                  jobject self,
                                                                                  jobject pca,
                                                                                  jobject brows)
{
    (void)self, (void)brows;
    jclass cls = (*e)->GetObjectClass(e, pca);
    int shape = (*e)->GetIntField(e, pca, (*e)->GetFieldID(e, cls, "pcaLen", "I"));
    jfloatArray floats = field(e, pca, "pca", "[F");
    if (floats == NULL || shape <= 0)
        return NULL;
    text t = {0};
    put_floats(e, &t, "pcaBinary", floats, shape);
    put_floats(e, &t, "eyebrowsBinary", field(e, pca, "browPca", "[F"),
               (*e)->GetIntField(e, pca, (*e)->GetFieldID(e, cls, "browPcaLen", "I")));
    put_floats(e, &t, "skinColor", field(e, pca, "faceColor", "[F"), 3);
    put_floats(e, &t, "eyebrowColor", field(e, pca, "browColor", "[F"), 3);
    int eye = (*e)->GetIntField(e, pca, (*e)->GetFieldID(e, cls, "eye", "I"));
    put(&t, "eyeIndexVal %d\neyeMaskVal %d\n", eye, eye);
    put_name(e, &t, pca, "hair", "hairColor");
    put_name(e, &t, pca, "beard", "beardColor");
    put_name(e, &t, pca, "moustache", "beardColor");
    put_name(e, &t, pca, "bristle", "beardColor");
    put_name(e, &t, pca, "headwear", "headwearColor");
    jbyteArray glasses = field(e, pca, "glassesShape", "[B");
    put_bytes(e, &t, "glassesBinary", glasses);
    put(&t, "hasGlasses %d\n", glasses && (*e)->GetArrayLength(e, glasses) > 0);
    jfloatArray age = field(e, pca, "ageGender", "[F");
    int n = age ? (*e)->GetArrayLength(e, age) : 0;
    if (n > 0) {
        jbyteArray raw = (*e)->NewByteArray(e, n * 4);
        jfloat *f = (*e)->GetFloatArrayElements(e, age, NULL);
        (*e)->SetByteArrayRegion(e, raw, 0, n * 4, (jbyte *)f);
        (*e)->ReleaseFloatArrayElements(e, age, f, JNI_ABORT);
        put_bytes(e, &t, "ageGenderBinary", raw);
    }
    return to_bytes(e, &t);
}

/* The value of "key=value" in text, copied into out; empty when absent. */
static void property(JNIEnv *e, jbyteArray file, const char *key, char *out, int cap)
{
    out[0] = 0;
    int n = file ? (*e)->GetArrayLength(e, file) : 0;
    char *s = calloc(1, n + 1), *save = NULL;
    if (n)
        (*e)->GetByteArrayRegion(e, file, 0, n, (jbyte *)s);
    for (char *line = strtok_r(s, "\r\n", &save); line; line = strtok_r(NULL, "\r\n", &save)) {
        size_t k = strlen(key);
        if (strncmp(line, key, k) == 0 && (line[k] == '=' || line[k] == ',')) {
            snprintf(out, cap, "%s", line + k + 1);
            break;
        }
    }
    free(s);
}

/* Under a headwear that asks for a haircut type, the haircut's export of that type is used when
 * it has one; otherwise its plain export. */
JNIEXPORT void JNICALL Java_app_midetra_avatars_data_asset_1loader_HeadwearSuggesterImpl_getHaircutForHeadwearNative(
    JNIEnv *e, jobject self, jobject headwear, jobject suggested)
{
    (void)self;
    char type[16], types[64], hide[16], haircut[256], export[32] = "export.bin";
    jclass cls = (*e)->GetObjectClass(e, suggested);
    jstring id = field(e, suggested, "currentHaircutId", "Ljava/lang/String;");
    const char *s = (*e)->GetStringUTFChars(e, id, NULL);
    snprintf(haircut, sizeof haircut, "%s", s);
    (*e)->ReleaseStringUTFChars(e, id, s);
    jbyteArray props = au_map_bytes(e, headwear, "prop.set");
    property(e, props, "haircut_type", type, sizeof type);
    property(e, props, "hide_ears", hide, sizeof hide);
    property(e, au_map_bytes(e, headwear, "haircuts_types.txt"), haircut, types, sizeof types);
    if (isalpha((unsigned char)type[0]) && strchr(types, toupper((unsigned char)type[0])))
        snprintf(export, sizeof export, "export_type_%c.bin", tolower((unsigned char)type[0]));
    (*e)->SetObjectField(e, suggested, (*e)->GetFieldID(e, cls, "export", "Ljava/lang/String;"),
                         (*e)->NewStringUTF(e, export));
    (*e)->SetBooleanField(e, suggested, (*e)->GetFieldID(e, cls, "hideEars", "Z"),
                          strcmp(hide, "1") == 0 || strcasecmp(hide, "true") == 0);
}
