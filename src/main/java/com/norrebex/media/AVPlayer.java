/*
 * Wraps a native stream player as one instance, created during class initialization. The
 * constructor registers that instance with native code through setSingleInstance. Native code then
 * reports events through statusCallback, which passes each event to the registered StatusListener.
 */
package com.norrebex.media;

import android.view.Surface;

public class AVPlayer {
    /**
     * These are values of msgGroup that statusCallback compares against. They are instance fields,
     * not static.
     */
    public final int MSG_OPEN_STREAM_OK = 1000;
    public final int MSG_OPEN_STREAM_ERROR = 1001;
    public final int MSG_UPDATE_VIDEO_FRAME = 1002;
    public final int MSG_PLAY_EOF = 1003;

    public final String TAG = "AVPlayer";

    static {
		System.loadLibrary("x264.148");
        System.loadLibrary("ijkffmpeg");
		System.loadLibrary("enrichmedia");
    }
    
    public native int startPlay();
    public native int stopPlay();
    public native int setPlayUrl(String streamURL);
    public native int setVideoSurface(Surface surface);
    public native int getCurrentTime();
    public native int getDuration();
    public native int pausePlay();
    public native int resumePlay();
    public native int seek(int timeOffset);
    public native void setZeroLatency(int enable);

    public interface StatusListener {
        int onStartSuccess();
        int onStartFail();
        int onCustomMessage(int msgID);
        int onUpdateVideoView(long timestamp);
    }

    public StatusListener statusListener = null;

    public static AVPlayer getInstance() {
        return instance;
    }

    private static AVPlayer instance = null;
    static {
        instance = new AVPlayer();
    }

    private AVPlayer() {
        setSingleInstance(this);
    }
    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    /**
     * With no listener set, every event is dropped. Both MSG_PLAY_EOF and any unknown group go to
     * onCustomMessage. Only MSG_UPDATE_VIDEO_FRAME passes msgInfo on, as a timestamp. The
     * listener's int return values are ignored.
     */
    public void statusCallback(int msgGroup, long msgInfo) {

        if( statusListener != null ) {
            switch(msgGroup) {
                case MSG_OPEN_STREAM_OK:
                    statusListener.onStartSuccess();
                    break;
                case MSG_OPEN_STREAM_ERROR:
                    statusListener.onStartFail();
                    break;
                case MSG_PLAY_EOF:
                    statusListener.onCustomMessage(msgGroup);
                    break;
                case MSG_UPDATE_VIDEO_FRAME:
                    statusListener.onUpdateVideoView(msgInfo);
                    break;
                default:
                    statusListener.onCustomMessage(msgGroup);
                    break;
            }

        }

    }
    private native int setSingleInstance(Object player);

}
