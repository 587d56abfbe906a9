/*
 * Stand-in for the native library libenrichmedia.so, loaded by System.loadLibrary("enrichmedia")
 * in AVMuxer, AVPlayer, AVTranscoder and AVStbStreamMeetingPlayer (com.norrebex.media).
 * It holds the JNI methods of those classes. Each returns a neutral value (0, NULL) and does no
 * decoding, encoding or muxing. The one callback into Java is AVPlayer's: startPlay on a URL reports the
 * stream opened and its first frame (statusCallback 1000, then 1002), on no URL an open error (1001); the
 * URL it was set to play is kept in the system property standin.AVPlayer.playUrl. AVTranscoder does the
 * part its callers wait for: it writes each output file it is asked for and reports the events that end a
 * transcode.
 */
#include <jni.h>
#include <pthread.h>
#include <stddef.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

/* com.norrebex.media.AVMuxer */

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_startMux(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_stopMux(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_setPlatformID(JNIEnv *env, jobject thiz, jint dstPlatform) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_setMuxUrl(JNIEnv *env, jobject thiz, jstring pushUrl) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_setVideoAttr(JNIEnv *env, jobject thiz, jint width, jint height,
        jint fps, jint bitRate, jint iKeyFrameInterval, jint profile) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_setAudioAttr(JNIEnv *env, jobject thiz, jint sampleRate,
        jint nbChannels, jint bitPerSample) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_writeVideoPacket(JNIEnv *env, jobject thiz, jbyteArray framedata,
        jint framesize, jint framesenttime, jint frametype, jint unused) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_writeAudioPcmData(JNIEnv *env, jobject thiz, jshortArray framedata,
        jint framesize, jint framesenttime, jint frametype, jint unused) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_updateVideoRotation(JNIEnv *env, jobject thiz, jint degree) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_setMute(JNIEnv *env, jobject thiz, jboolean bMute) { return 0; }

/* com.norrebex.media.AVPlayer */

static int player_has_url = 0;

static void player_status(JNIEnv *env, jobject thiz, jint msg, jlong info)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID callback = (*env)->GetMethodID(env, cls, "statusCallback", "(IJ)V");
    if (callback != NULL) {
        (*env)->CallVoidMethod(env, thiz, callback, msg, info);
    }
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_startPlay(JNIEnv *env, jobject thiz)
{
    if (!player_has_url) {
        player_status(env, thiz, 1001, 0);
        return -1;
    }
    player_status(env, thiz, 1000, 0);
    if (!(*env)->ExceptionCheck(env)) {
        player_status(env, thiz, 1002, 0);
    }
    return 0;
}
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_stopPlay(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_setPlayUrl(JNIEnv *env, jobject thiz, jstring streamURL)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "standin.AVPlayer.playUrl");
    jstring value = streamURL != NULL ? streamURL : (*env)->NewStringUTF(env, "");
    (*env)->CallStaticObjectMethod(env, system, set, key, value);
    player_has_url = streamURL != NULL && (*env)->GetStringLength(env, streamURL) > 0;
    return 0;
}
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_setVideoSurface(JNIEnv *env, jobject thiz, jobject surface) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_getCurrentTime(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_getDuration(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_pausePlay(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_resumePlay(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_seek(JNIEnv *env, jobject thiz, jint timeOffset) { return 0; }
JNIEXPORT void JNICALL Java_com_norrebex_media_AVPlayer_setZeroLatency(JNIEnv *env, jobject thiz, jint enable) { }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_setSingleInstance(JNIEnv *env, jobject thiz, jobject player) { return 0; }

/*
 * com.norrebex.media.AVTranscoder: each handle (1..MAX_TRANSCODERS) keeps the output file it is asked for.
 * startTranscode writes that file from its input (a copy: no re-encoding) and queues the events that end a
 * transcode as the library reports them through getEvent: {3, progress} then {0} (done) or {1} (failed);
 * interruptTranscode queues {2}.
 */

#define MAX_TRANSCODERS 16
#define MAX_EVENTS 8

struct transcoder {
    int used;
    char output[4096];
    int events[MAX_EVENTS][2];
    int head, tail;
};

static struct transcoder transcoders[MAX_TRANSCODERS + 1];
static pthread_mutex_t transcoders_lock = PTHREAD_MUTEX_INITIALIZER;

static struct transcoder *transcoder_of(jint handler) {
    return handler > 0 && handler <= MAX_TRANSCODERS && transcoders[handler].used ? &transcoders[handler] : NULL;
}

static void push_event(struct transcoder *t, int code, int value) {
    if (t->tail < MAX_EVENTS) {
        t->events[t->tail][0] = code;
        t->events[t->tail][1] = value;
        t->tail++;
    }
}

static int copy_file(const char *from, const char *to) {
    char buffer[65536];
    size_t n;
    int ok = 1;
    FILE *in = fopen(from, "rb");
    FILE *out = in ? fopen(to, "wb") : NULL;
    if (!in || !out) {
        if (in) fclose(in);
        return 0;
    }
    while ((n = fread(buffer, 1, sizeof buffer, in)) > 0) {
        if (fwrite(buffer, 1, n, out) != n) {
            ok = 0;
            break;
        }
    }
    fclose(in);
    return fclose(out) == 0 && ok;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1create(JNIEnv *env, jobject thiz, jboolean useUserMediaCodec) {
    jint handler = 0;
    pthread_mutex_lock(&transcoders_lock);
    for (int i = 1; i <= MAX_TRANSCODERS && handler == 0; i++) {
        if (!transcoders[i].used) {
            memset(&transcoders[i], 0, sizeof transcoders[i]);
            transcoders[i].used = 1;
            handler = i;
        }
    }
    pthread_mutex_unlock(&transcoders_lock);
    return handler;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1release(JNIEnv *env, jobject thiz, jint handler) {
    pthread_mutex_lock(&transcoders_lock);
    struct transcoder *t = transcoder_of(handler);
    if (t) t->used = 0;
    pthread_mutex_unlock(&transcoders_lock);
    return t ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1setAudioInfo(JNIEnv *env, jobject thiz, jint handler,
        jint audioType1, jint audioType2) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1setVideoInfo(JNIEnv *env, jobject thiz, jint handler,
        jint videoMode, jint videoWidth, jint videoHeight, jint videoBitrate, jint videoRotate) { return 0; }

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1setOutputInfo(JNIEnv *env, jobject thiz, jint handle,
        jint format, jstring url) {
    const char *path = (*env)->GetStringUTFChars(env, url, NULL);
    pthread_mutex_lock(&transcoders_lock);
    struct transcoder *t = transcoder_of(handle);
    if (t) snprintf(t->output, sizeof t->output, "%s", path);
    pthread_mutex_unlock(&transcoders_lock);
    (*env)->ReleaseStringUTFChars(env, url, path);
    return t ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1startTranscode(JNIEnv *env, jobject thiz, jint handler,
        jstring urlString) {
    const char *input = (*env)->GetStringUTFChars(env, urlString, NULL);
    char output[4096] = "";
    pthread_mutex_lock(&transcoders_lock);
    struct transcoder *t = transcoder_of(handler);
    if (t) snprintf(output, sizeof output, "%s", t->output);
    pthread_mutex_unlock(&transcoders_lock);
    int ok = t && output[0] && copy_file(input, output);
    (*env)->ReleaseStringUTFChars(env, urlString, input);
    pthread_mutex_lock(&transcoders_lock);
    t = transcoder_of(handler);
    if (t) {
        if (ok) {
            push_event(t, 3, 50);
            push_event(t, 3, 100);
        }
        push_event(t, ok ? 0 : 1, 0);
    }
    pthread_mutex_unlock(&transcoders_lock);
    return t ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1interruptTranscode(JNIEnv *env, jobject thiz, jint handler) {
    pthread_mutex_lock(&transcoders_lock);
    struct transcoder *t = transcoder_of(handler);
    if (t) push_event(t, 2, 0);
    pthread_mutex_unlock(&transcoders_lock);
    return t ? 0 : -1;
}

/* The next event of the handle, waiting up to time ms for one; NULL when none came. */
JNIEXPORT jintArray JNICALL Java_com_norrebex_media_AVTranscoder_native_1getEvent(JNIEnv *env, jobject thiz, jint handler,
        jint time) {
    for (int waited = 0;; waited += 10) {
        jint event[2];
        int found = 0;
        pthread_mutex_lock(&transcoders_lock);
        struct transcoder *t = transcoder_of(handler);
        if (t && t->head < t->tail) {
            event[0] = t->events[t->head][0];
            event[1] = t->events[t->head][1];
            t->head++;
            found = 1;
        }
        pthread_mutex_unlock(&transcoders_lock);
        if (found) {
            jintArray result = (*env)->NewIntArray(env, 2);
            (*env)->SetIntArrayRegion(env, result, 0, 2, event);
            return result;
        }
        if (!t || waited >= time) {
            return NULL;
        }
        usleep(10000);
    }
}

/* com.norrebex.media.AVStbStreamMeetingPlayer */

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVStbStreamMeetingPlayer_setSingleInstance(JNIEnv *env, jobject thiz, jobject obj) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVStbStreamMeetingPlayer_setPlayUrl(JNIEnv *env, jobject thiz, jstring url) { return 0; }
JNIEXPORT void JNICALL Java_com_norrebex_media_AVStbStreamMeetingPlayer_setZeroLatency(JNIEnv *env, jobject thiz, jint enable) { }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVStbStreamMeetingPlayer_setVideoSurface(JNIEnv *env, jobject thiz, jobject surface) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVStbStreamMeetingPlayer_startPlay(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVStbStreamMeetingPlayer_pausePlay(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVStbStreamMeetingPlayer_resumePlay(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVStbStreamMeetingPlayer_stopPlay(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVStbStreamMeetingPlayer_seek(JNIEnv *env, jobject thiz, jint nPos) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVStbStreamMeetingPlayer_getCurrentTime(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVStbStreamMeetingPlayer_getDuration(JNIEnv *env, jobject thiz) { return 0; }
