package com.norrebex.media;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

/**
 * A process-wide player backed by native code. Its only instance is built in the static
 * initializer, so getInstance returns non-null once the class is loaded.
 */
public class AVStbStreamMeetingPlayer {

	public final String TAG = "AVStbPlayer";

	private static AVStbStreamMeetingPlayer instance = null;
	
	/**
	 * Status codes handled by statusCallback. MSG_PLAY_EOF has no case of its own there and
	 * reaches onCustomMessage.
	 */
	public final int MSG_OPEN_STREAM_OK       = 1000;
	public final int MSG_OPEN_STREAM_ERROR    = 1001;
	public final int MSG_UPDATE_VIDEO_FRAME   = 1002;
	public final int MSG_PLAY_EOF             = 1003;

	
	public interface StatusListener {
		public int onStartSuccess();
		public int onStartFail();
		public int onUpdateVideoView(long currentTime);
		public int onCustomMessage(int msg);
	}
		
	public StatusListener statusListener;
	
	private AVStbStreamMeetingPlayer() {
		statusListener = null;
		// This is a native call, so it works only after the static block has loaded the libraries.
		setSingleInstance(this);
	}
	
	public static AVStbStreamMeetingPlayer getInstance() {
		return instance;
	}
	
	public void statusCallback(int msg, long param) {
		if (null == statusListener)
			return;
		
		// The listener's return values are ignored.
		switch (msg) {
			case MSG_OPEN_STREAM_OK:
				statusListener.onStartSuccess();
				break;
			case MSG_OPEN_STREAM_ERROR:
				statusListener.onStartFail();
				break;
			case MSG_UPDATE_VIDEO_FRAME:		
				statusListener.onUpdateVideoView(param);
				break;
			default:
				statusListener.onCustomMessage(msg);
		}
	}
	
	public void setStatusListener(StatusListener l) {
		statusListener = l;
	}
	
	static {
		System.loadLibrary("x264.148");		
		System.loadLibrary("evmmux088");
		System.loadLibrary("enrichmedia");
		// the single instance is created once the native libraries are loaded
		instance = new AVStbStreamMeetingPlayer();
	}
		
    /** 
     * Setup play url and the suface for playing 
     * @param   url The stream url
     * @param   surfaceView    Video output surface to render the video
     * @return  0 if success and -1 for fail
     */
	public int setPlayerInfo(String url, SurfaceView surfaceView) {
    	int ret = -1;
    	
    	// surfaceView and url must both be non-null.
    	Surface surface = surfaceView.getHolder().getSurface();
    	
    	// The checks run in order and only the first failure is logged. Nothing reaches the native
    	// side unless all checks pass, and the scheme prefix match is case-sensitive.
    	if (!surface.isValid())
    		Log.e(TAG, "Surface is not valid");
    	else if (url.isEmpty())
    		Log.e(TAG, "url is empty");
    	else if (!url.startsWith("rtsp://") && !url.startsWith("http://") && !url.startsWith("udp://"))
    		Log.e(TAG, "unsupported url " + url);
    	else {    		
	    	setPlayUrl(url);
	    	setVideoSurface(surface);	    	
	    	ret = 0;
    	}
    	
    	return ret;
    }
	
    /**
     * Register a single instance to the player 
     * @param  obj The instance to the jni level
     */
	private native int setSingleInstance(Object obj);
	
    /** 
     * Setup play url
     * @param   url The stream url to be played
     */
	private native int setPlayUrl(String url);
	
    /** 
     * set zero latency mode, 1 to enable and 0 to disable
     */
    public native void setZeroLatency(int enable);
    

    /** 
     * Set the android.view.Surface for display
     * @param  surface The surface acquired from the java layer
     */
	private native int setVideoSurface(Surface surface);
    
    /** 
     * start to play the specified url, you should call set play url and video surface first 
     */ 	
	public native int startPlay();
           
    /** 
     * Pause the current playing stream
     */
	public native int pausePlay();
    
    /** 
     * Resume the current stream which have been paused
     */
	public native int resumePlay();
    
    
    /** 
     * stop playing the stream
     */
	public native int stopPlay();
    
    /** 
     * seek to a specified position
     * @param  nPos The position to set
     */	
	public native int seek(int nPos);
    
    /** 
     * Get the current position
     * @return  The returned current postion
     */  
	public native int getCurrentTime();
    
    /** 
     * Get the total duration of the playing stream
     * @return  Stream's total duration
     */
	public native int getDuration();
	
}
