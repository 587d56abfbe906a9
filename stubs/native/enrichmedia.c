/*
 * Stand-in for the native library libenrichmedia.so, loaded by System.loadLibrary("enrichmedia")
 * in AVMuxer, AVPlayer, AVTranscoder and AVStbStreamMeetingPlayer (com.norrebex.media).
 * It holds the JNI methods of those classes. Each returns a neutral value (0, NULL) and does no
 * decoding, encoding or muxing. The one callback into Java is AVPlayer's: startPlay on a URL reports the
 * stream opened and its first frame (statusCallback 1000, then 1002), on no URL an open error (1001); the
 * URL it was set to play is kept in the system property standin.AVPlayer.playUrl.
 */
#include <jni.h>
#include <stddef.h>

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

/* com.norrebex.media.AVTranscoder: a zero handle from native_create makes the constructor throw */

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1create(JNIEnv *env, jobject thiz, jboolean useUserMediaCodec) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1release(JNIEnv *env, jobject thiz, jint handler) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1setAudioInfo(JNIEnv *env, jobject thiz, jint handler,
        jint audioType1, jint audioType2) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1setVideoInfo(JNIEnv *env, jobject thiz, jint handler,
        jint videoMode, jint videoWidth, jint videoHeight, jint videoBitrate, jint videoRotate) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1setOutputInfo(JNIEnv *env, jobject thiz, jint handle,
        jint format, jstring url) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1startTranscode(JNIEnv *env, jobject thiz, jint handler,
        jstring urlString) { return 0; }
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1interruptTranscode(JNIEnv *env, jobject thiz, jint handler) { return 0; }
JNIEXPORT jintArray JNICALL Java_com_norrebex_media_AVTranscoder_native_1getEvent(JNIEnv *env, jobject thiz, jint handler,
        jint time) { return NULL; }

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
