/*
 * Stand-in for the native predictor library, no neural model. The model is lines "key<TAB>reply":
 * a reply is offered when its key occurs in the newest message, ignoring case. The sensitive
 * filter is one entry a line, looked for in every message.
 */
#include <ctype.h>
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define JNI(name) Java_com_google_mlkit_nl_smartreply_bundled_internal_PredictorJni_##name
#define PKG "com/google/mlkit/nl/smartreply/bundled/internal/"
#define E (*env)->

typedef struct {
    int count;
    char *data, **keys, **replies;
} Lines;

static char *lower(char *s) {
    for (char *c = s; *c; c++) *c = (char) tolower((unsigned char) *c);
    return s;
}

static jlong load(JNIEnv *env, jobject buffer) {
    jlong size = E GetDirectBufferCapacity(env, buffer);
    Lines *lines = calloc(1, sizeof(Lines));
    lines->data = memcpy(calloc(size + 1, 1), E GetDirectBufferAddress(env, buffer), size);
    lines->keys = calloc(size + 1, sizeof(char *));
    lines->replies = calloc(size + 1, sizeof(char *));
    char *rest = NULL;
    for (char *line = strtok_r(lines->data, "\r\n", &rest); line; line = strtok_r(NULL, "\r\n", &rest)) {
        char *tab = strchr(line, '\t');
        if (tab) *tab++ = 0;
        lines->keys[lines->count] = lower(line);
        lines->replies[lines->count++] = tab;
    }
    return (jlong) (intptr_t) lines;
}

static void release(jlong handle) {
    Lines *lines = (Lines *) (intptr_t) handle;
    if (lines) {
        free(lines->keys);
        free(lines->replies);
        free(lines->data);
        free(lines);
    }
}

static jint size(JNIEnv *env, jobject list) {
    return E CallIntMethod(env, list, E GetMethodID(env, E GetObjectClass(env, list), "size", "()I"));
}

/* A lowercased copy of list.get(index), or of its getText() result. */
static char *text(JNIEnv *env, jobject list, jint index, int getText) {
    jobject value = E CallObjectMethod(env, list,
            E GetMethodID(env, E GetObjectClass(env, list), "get", "(I)Ljava/lang/Object;"), index);
    if (getText) {
        value = E CallObjectMethod(env, value,
                E GetMethodID(env, E GetObjectClass(env, value), "getText", "()Ljava/lang/String;"));
    }
    const char *chars = E GetStringUTFChars(env, value, NULL);
    char *copy = strdup(chars);
    E ReleaseStringUTFChars(env, value, chars);
    return lower(copy);
}

static jlong filter(JNIEnv *env, jobject self) {
    return E GetLongField(env, self, E GetFieldID(env, E GetObjectClass(env, self), "kSensitiveFilterModelPtr", "J"));
}

JNIEXPORT jlong JNICALL JNI(loadSensitiveFilterModel)(JNIEnv *env, jobject self, jobject buffer) {
    return load(env, buffer);
}

JNIEXPORT jlong JNICALL JNI(initFromAssetJNI)(JNIEnv *env, jobject self, jobject buffer) {
    return load(env, buffer);
}

JNIEXPORT void JNICALL JNI(deinitJNI)(JNIEnv *env, jobject self, jlong handle) {
    release(handle);
}

JNIEXPORT void JNICALL JNI(internalCloseSensitiveFilter)(JNIEnv *env, jobject self) {
    release(filter(env, self));
}

JNIEXPORT jboolean JNICALL JNI(isSensitive)(JNIEnv *env, jobject self, jobject texts) {
    Lines *entries = (Lines *) (intptr_t) filter(env, self);
    jboolean found = JNI_FALSE;
    for (jint i = 0; !found && i < size(env, texts); i++) {
        char *message = text(env, texts, i, 0);
        for (int j = 0; !found && j < entries->count; j++) found = strstr(message, entries->keys[j]) != NULL;
        free(message);
    }
    return found;
}

JNIEXPORT jobject JNICALL JNI(predictHobbesJNI)(JNIEnv *env, jobject self, jlong handle,
                                                jobject contextList, jint numReplies) {
    Lines *model = (Lines *) (intptr_t) handle;
    char *newest = text(env, contextList, size(env, contextList) - 1, 1);
    int matches[model->count + 1], found = 0;
    for (int i = 0; i < model->count && found < numReplies; i++) {
        if (model->replies[i] && strstr(newest, model->keys[i])) matches[found++] = i;
    }
    free(newest);
    jclass replyType = E FindClass(env, PKG "SmartReplyNative");
    jmethodID replyInit = E GetMethodID(env, replyType, "<init>", "(Ljava/lang/String;F)V");
    jobjectArray replies = E NewObjectArray(env, found, replyType, NULL);
    for (int i = 0; i < found; i++) {
        jstring reply = E NewStringUTF(env, model->replies[matches[i]]);
        E SetObjectArrayElement(env, replies, i, E NewObject(env, replyType, replyInit, reply, 1.0f - 0.1f * i));
    }
    jclass resultType = E FindClass(env, PKG "SmartReplyResultNative");
    jmethodID resultInit = E GetMethodID(env, resultType, "<init>", "(I[L" PKG "SmartReplyNative;)V");
    return E NewObject(env, resultType, resultInit, 0, replies);
}
