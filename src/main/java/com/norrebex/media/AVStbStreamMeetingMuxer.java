/*
 * Captures camera preview frames and microphone PCM and feeds both into an AVMuxer built from this
 * object's size, rate and bitrate fields and pointed at a mux URL. A constructor fixes the preview
 * target, size, bitrate and encoder type. init then opens the camera with a pool of callback
 * buffers, builds the muxer, and optionally prepares audio capture. start launches recording and
 * the muxer; from then on the camera callback thread pushes each frame and a dedicated thread
 * pushes each audio read. stop tears down audio, camera and muxer in that order, so calls must run
 * constructor, setters, init, start, stop.
 */
package com.norrebex.media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.opengl.GLES11Ext;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.util.List;

public class AVStbStreamMeetingMuxer {
	/**
	 * Callbacks raised through setEvent: code 0 maps to onCameraOpenSuccess, 1 to onMuxError, 2 to
	 * onStatus; within this class only code 2 is raised, by start and stop.
	 */
	public interface MuxEventListener{
		abstract void onMuxError(String error);
		abstract void onStatus(String status);
		abstract void onCameraOpenSuccess(String cameraInfo);
	}
	private boolean isInitVideo = false;
	private boolean isInitAudio = false;
	public class StbMuxerException extends Exception {
		public StbMuxerException(String message){
			super(message);
		}
	}
	private int previewBufferCount = 5;
	private final String TAG = "enrichAVMuxer";
	private int previewWidth = 640;
	private int previewHeight= 480;
	private int previewFrameRate = 25;
	private SurfaceView   previewView	= null;
	private Camera    camera 			= null;			   
	private SurfaceHolder previewHolder = null;
	private MediaCodec h264VideoEncodec = null;
	private int cameraID = 0;
	private int previewMode = 0;
	private int previewColorFormat = ImageFormat.NV21;
	private SurfaceTexture    previewSurfaceTexture = null;
	private AudioRecord		  audioRecord = null;
	private int               audioRecordSamples = 16000;
	private int               audioRecordChannel = AudioFormat.CHANNEL_IN_MONO;
	private int				  audioRecordSource = MediaRecorder.AudioSource.MIC;
	private int               audioRecordFormat = AudioFormat.ENCODING_PCM_16BIT;
	private short[]           audioRecordBuffer = null;
	private int	              audioRecordBufferSize = 0;
	private volatile boolean  recoreAudio = false;
	
	private AudioRecordThread audioThread     = null;
	private AVMuxer			 mux 	=	null;
	
	private int muxVideoWidth       = previewWidth;
	private int muxVideoHeight      = previewHeight;
	private int muxVideoFrameRate   = previewFrameRate;
	private int	muxVideoBitRate     = 512000;
	private int muxVideoGOP         = 10;
	private int	muxAudioBitrate     = 32000;
	private int	muxAudioChannels    = 1;
	private int	muxAudioSamples     = audioRecordSamples;
	
	
	private String  muxURL  = "";
	
	// Video Encode
	private int     videoEncoderType = 0;
	private AvcEncoder  h264Enc = null;
	private FileOutputStream h264file = null;
	private boolean useHardwareEncoder = false;
	
	/**@brief Mux Event Listener
	 * 
	 */
	private MuxEventListener listener = null;
	
	/**
	 * Returns -1 when no listener is set and 0 otherwise, including for a code matching no case.
	 */
	private int setEvent(int code,String strInfo){
		if(listener == null)
			return -1;
		switch(code) {
		case 1:
			listener.onMuxError(strInfo);
			break;
		case 0:
			listener.onCameraOpenSuccess(strInfo);
			break;
		case 2:
			listener.onStatus(strInfo);
			break;
		}
		return 0;
	}
	
	
	/**
	 * Milliseconds per frame, computed once in each constructor by integer division from the
	 * default preview rate (25 fps gives 40); setVideoPreviewFrameRate does not recompute it.
	 */
	private int framePeriod;
	/**@brief Constructor (Set Preview SurfaceHolder)
	 * @param ctx context
	 * @param holder preview surface holder
	 * @param muxPath mpeg mux output path
	 * @param videoWidth video width
	 * @param videoHeight video height
	 * @param videoKBitRate video bitrate
	 * @param isUseMediaCodec hardware encode(true:hardware encode,false software)
	 */
	public AVStbStreamMeetingMuxer(Context ctx,SurfaceHolder holder,String muxPath,int videoWidth,int videoHeight,int videoKBitRate,boolean isUseMediaCodec) throws StbMuxerException {
		// previewMode stays 0 here, so openCamera draws the preview into this holder; encoder type
		// 0 means hardware and 1 software, and the bitrate argument reaches AVMuxer unchanged.
		if(ctx == null)
			throw new StbMuxerException("Context is null in AVStbStreamMeetingMuxer");
		if(holder == null)
			throw new StbMuxerException("SurfaceHolder is null in AVStbStreamMeetingMuxer");
		this.context   = ctx;
		this.framePeriod = 1000 / this.previewFrameRate;
		this.previewHolder  = holder;
		this.previewWidth   = videoWidth;
		this.previewHeight  = videoHeight;
		this.muxVideoWidth  = videoWidth;
		this.muxVideoHeight = videoHeight;
		this.muxVideoBitRate = videoKBitRate;
		this.muxURL = muxPath;
		this.useHardwareEncoder = isUseMediaCodec;
		this.videoEncoderType = this.useHardwareEncoder ? 0 : 1;
	}
	/**@brief Constructor1 (Set Preview View)
	 * @param ctx context
	 * @param view preview view
	 * @param muxPath mpeg mux output path
	 * @param videoWidth video width
	 * @param videoHeight video height
	 * @param videoKBitRate video bitrate
	 * @param mode video encoder type
	 */
	public AVStbStreamMeetingMuxer(Context ctx,SurfaceView view,String muxPath,int videoWidth,int videoHeight,int videoKBitRate,int mode) throws StbMuxerException {
		// The mode argument is passed straight to AVMuxer as the encoder type; the holder's
		// surface must already be valid, so this must run after the surface has been created or it
		// throws.
		if(ctx == null)
			throw new StbMuxerException("Context is null in AVStbStreamMeetingMuxer");
		if(view == null)
			throw new StbMuxerException("SurfaceView is null in AVStbStreamMeetingMuxer");
		this.context   = ctx;
		this.previewView    = view;
		this.framePeriod = 1000 / this.previewFrameRate;
		this.previewHolder  = previewView.getHolder();
		this.previewWidth   = videoWidth;
		this.previewHeight  = videoHeight;
		this.muxVideoWidth  = videoWidth;
		this.muxVideoHeight = videoHeight;
		this.muxVideoBitRate = videoKBitRate;
		this.videoEncoderType = mode;
		this.muxURL = muxPath;
		if(this.previewHolder == null) 
			throw new StbMuxerException("previewHolder is null in AVStbStreamMeetingMuxer");
		if(this.previewHolder.getSurface().isValid() == false)
			throw new StbMuxerException("previewHolder is not Valid in AVStbStreamMeetingMuxer");
	}
	/**@brief Constructor2 (Set Preview View)
	 * @param ctx context
	 * @param view preview view
	 * @param muxPath mpeg mux output path
	 * @param videoWidth video width
	 * @param videoHeight video height
	 * @param videoKBitRate video bitrate
	 * @param isEnableHardwareEncoder hardware encode(true:hardware encode,false software)
	 */
	public AVStbStreamMeetingMuxer(Context ctx,SurfaceView view,String muxPath,int videoWidth,int videoHeight,int videoKBitRate,boolean isEnableHardwareEncoder) throws StbMuxerException {
		// Same as the int-mode constructor except the encoder type is derived from the flag and
		// the surface's validity is not checked.
		if(ctx == null)
			throw new StbMuxerException("Context is null in AVStbStreamMeetingMuxer");
		if(view == null)
			throw new StbMuxerException("SurfaceView is null in AVStbStreamMeetingMuxer");
		this.context   = ctx;
		this.previewView    = view;
		this.framePeriod = 1000 / this.previewFrameRate;
		this.previewHolder  = previewView.getHolder();
		this.previewWidth   = videoWidth;
		this.previewHeight  = videoHeight;
		this.muxVideoWidth  = videoWidth;
		this.muxVideoHeight = videoHeight;
		this.muxVideoBitRate = videoKBitRate;
		this.useHardwareEncoder = isEnableHardwareEncoder;
		this.videoEncoderType = this.useHardwareEncoder ? 0 : 1;
		this.muxURL = muxPath;
		if(this.previewHolder == null) 
			throw new StbMuxerException("previewHolder is null in AVStbStreamMeetingMuxer");
	}
	/**@brief Constructor version 3 (Set Preview Context)
	 * @param ctx context
	 * @param muxPath mpeg mux output path
	 * @param videoWidth video width
	 * @param videoHeight video height
	 * @param videoKBitRate video bitrate
	 * @param mode video encoder type
	 */
	public AVStbStreamMeetingMuxer(Context ctx,String muxPath,int videoWidth,int videoHeight,int videoKBitRate,int mode) throws StbMuxerException {
		// With no view, previewMode is set to 1 so openCamera sends the preview to an offscreen
		// SurfaceTexture.
		if(ctx == null)
			throw new StbMuxerException("Context is null in AVStbStreamMeetingMuxer");
		this.context   = ctx;
		this.framePeriod = 1000 / this.previewFrameRate;
		this.previewWidth   = videoWidth;
		this.previewHeight  = videoHeight;
		this.muxVideoWidth  = videoWidth;
		this.muxVideoHeight = videoHeight;
		this.muxVideoBitRate = videoKBitRate;
		this.videoEncoderType = mode;
		this.muxURL = muxPath;
		this.previewMode = 1;
	}
	/**@brief Set Mux Event Listener
	 * @param listen
	 */
	public void setMuxEventListenter(MuxEventListener listen) {
		this.listener = listen;
	}
	/**@brief Set Audio Samples rate
	 * @param recordAudioSamples record source samples
	 * @param muxAudioSamples    mux audio samples
	 */
	public void setAudioSampleRate(int recordAudioSamples,int muxAudioSamples){
		// The record rate configures AudioRecord and is passed with every audio write; the mux
		// rate goes to AVMuxer. Both are read only by init, so call this first.
		this.muxAudioSamples = muxAudioSamples;
		this.audioRecordSamples = recordAudioSamples;
	}
	/**
	 * 0 previews into the holder, 1 into a SurfaceTexture; any other value makes openCamera set no
	 * preview target at all.
	 */
	public void setPreviewMode(int mode){
		this.previewMode = mode;
	}
	/**@brief Set Preview size
	 * @param width
	 * @param height
	 */
	public void setPreviewSize(int width,int height){
		// Changes only the camera preview size and callback buffer size, not the mux size fixed by
		// the constructor; it must be a size the camera supports or openCamera fails.
		this.previewWidth = width;
		this.previewHeight = height;
	}
	/**@brief Set video mux frame rate
	 *@param inputFps
	 */
	public void setVideoMuxFrameRate(int inputFps){
		this.muxVideoFrameRate = inputFps;
	}
	/**@brief Set Video preview frame rate
	 *@param inputFps
	 */
	public void setVideoPreviewFrameRate(int inputFps){
		// Read by openCamera for the fixed fps range, so it applies only if set before init.
		this.previewFrameRate = inputFps;
	}
	/**@brief set preview buffer count
	 * @param inputCount
	 */
	public void setPreviewBufferCount(int inputCount){
		this.previewBufferCount = inputCount;
	}
	
	private Context context = null;
	
	/**
	 * Builds a fresh AVMuxer from the current fields on each call, so setters called after init do
	 * not reach the muxer.
	 */
	private int initMpegMux(){
		this.mux = new AVMuxer();
		mux.setVideoAttr(this.muxVideoWidth, this.muxVideoHeight, this.muxVideoFrameRate, this.muxVideoGOP, this.muxVideoBitRate, this.videoEncoderType);
		mux.setAudioAttr(this.muxAudioBitrate, this.muxAudioSamples, this.muxAudioChannels);
		mux.setMuxUrl(this.muxURL);
		return 0;
	}
	private String audioPath = "/sdcard/pcm16_1c";
	private FileOutputStream fos = null;
	/**
	 * Needs the muxer built by init and not yet cleared by stop; otherwise mux is null and this
	 * throws NullPointerException.
	 */
	public void setMute(boolean isMute){
		this.mux.setMute(isMute);
	}
	public void setCameraID(int id) {
    	this.cameraID = id;
    }
	/**
	 * Runs on the camera callback thread; firstVideo logs the first frame and stamps startTime
	 * once.
	 */
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
    	int firstVideo = 1;
    	@Override
    	public void onPreviewFrame(byte[] data, Camera camera) {
    		if(firstVideo == 1) {
    			Log.d(TAG,"videoPeview get First video frame");
    			startTime = System.currentTimeMillis();
    			firstVideo = 0;
    		}
    		// Hands the buffer back to the camera so the pool added in openCamera keeps being
    		// refilled.
    		camera.addCallbackBuffer(data);
    		// mux is null while init is still between openCamera and initMpegMux and after stop,
    		// so frames arriving then are dropped.
    		if(mux != null) {
    			// 0 for NV21 frames, 1 for any other preview format
    			int mode = previewColorFormat == ImageFormat.NV21 ? 0 : 1;
				mux.writeVideoPacket(data, data.length, previewWidth, previewHeight, mode);
    		}
    	}
    	long startTime = 0;
    	long frameCount = 0;
    };
	/**
	 * Opens the camera, attaches the preview target, logs supported sizes, fps ranges and formats,
	 * applies size, format and a fixed fps, then queues buffers and starts preview. Any failure is
	 * rethrown as StbMuxerException.
	 */
	private int openCamera() throws StbMuxerException{
		try{
			camera = Camera.open(cameraID);
			if(previewMode == 0)
				camera.setPreviewDisplay(previewHolder);
			else if(previewMode == 1) {
				previewSurfaceTexture = new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
				camera.setPreviewTexture(previewSurfaceTexture);
			}
			Camera.Parameters params = camera.getParameters();
			List<int[]> fpsRange = params.getSupportedPreviewFpsRange();
			List<Camera.Size> sizes = params.getSupportedPreviewSizes();
			for(Camera.Size s: sizes) {
				Log.d(TAG,"cameraSupportSize\uff1a" +s.width+" X " + s.height);
			}
			for(int[] fps:fpsRange) {
				String msg = "fpsRange: [";
				for(int f:fps) {
					msg += " " + f;
				}
				Log.d(TAG,msg + "]");
			}
			List<Integer> formats = params.getSupportedPreviewFormats();
			for(Integer fmt:formats) {
				Log.d(TAG,"PreviewFormat: " + fmt);
			}
			// setParameters throws if this size is unsupported, and the catch below turns that
			// into StbMuxerException.
			params.setPreviewSize(previewWidth, previewHeight);
			params.setPreviewFormat(previewColorFormat);
			params.setRecordingHint(true);
			// The API takes fps scaled by 1000, so 25 fps becomes the fixed range 25000 to 25000.
			params.setPreviewFpsRange(previewFrameRate*1000, previewFrameRate*1000);
			camera.setParameters(params);
			this.lastTime = 0;
			this.timeDiff = 0;
			// NV21 uses 12 bits per pixel, so each buffer is width times height times 3/2 bytes:
			// 640x480 gives 460800. The default pool holds 5.
			for(int i = 0; i < previewBufferCount; i++){
				byte[] buf = new byte[previewWidth * previewHeight * 3 / 2];
				camera.addCallbackBuffer(buf);
			}
			// The with-buffer variant only delivers frames into buffers queued through
			// addCallbackBuffer, which is why the pool is filled first.
			camera.setPreviewCallbackWithBuffer(this.previewCallback);
			camera.startPreview();
			Log.d(TAG,"camera is start preview");
		}catch(Exception err){
			err.printStackTrace();
			Log.d(TAG,err.toString());
			throw new StbMuxerException(err.toString());
		}
		return 0;
	}
	/**
	 * isNeedVideo is only recorded; the camera opens in either case. Audio capture is prepared
	 * only when requested, and start checks the stored audio flag.
	 */
	public void init(boolean isNeedVideo,boolean isNeedAudio) throws StbMuxerException{
		this.openCamera();
		this.initMpegMux();
		if(isNeedAudio)
			this.initAudioRecord();
		this.isInitAudio = isNeedAudio;
		this.isInitVideo = isNeedVideo;
	}
	public void setMuxUrl(String url) {
		this.muxURL = url;
	}
	
	public int initAudioRecord(){
		// getMinBufferSize returns a negative error code for an unsupported rate, channel and
		// format combination, and the array allocation below then throws.
		this.audioRecordBufferSize  = AudioRecord.getMinBufferSize(this.audioRecordSamples, this.audioRecordChannel,this.audioRecordFormat);
		this.audioRecordBuffer      = new short[this.audioRecordBufferSize];
		this.audioRecord            = new AudioRecord(this.audioRecordSource,this.audioRecordSamples,this.audioRecordChannel,this.audioRecordFormat,this.audioRecordBufferSize);
		// The thread is created but not started; a Thread can start only once, so recording again
		// after stop needs initAudioRecord again.
		this.audioThread            = new AudioRecordThread();
		return 0;
	}
	
	public void startAudioRecord(){
		// The flag is raised before the thread starts so its loop does not exit at once;
		// initAudioRecord must have run or audioRecord is null.
		this.recoreAudio = true;
		audioRecord.startRecording();
		audioThread.start();
	}
	
	public void stopAudioRecord(){
		// Clearing the flag ends the loop and stopping the recorder lets a blocked read return;
		// the join comes before release so the thread never reads a released recorder. If audio
		// was never initialized nothing else happens.
		this.recoreAudio = false;
		if(audioRecord!=null){
			audioRecord.stop();
			try {
				audioThread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt status swallowed by join.
				Thread.currentThread().interrupt();
			}
			audioRecord.release();
			audioRecord = null;
		}
	}
	
	/**
	 * Requires init; mux is null before it and after stop.
	 */
	public  int start(){
		if(this.isInitAudio) 
			this.startAudioRecord();
		this.mux.startMux();
		this.setEvent(2, "Muxer is start!");
		return 0;
	}
	
	/**
	 * Stops audio first, then the camera so no further frames reach the muxer, then the muxer.
	 * Errors are logged rather than thrown, and the finally block releases a camera left open by
	 * an exception. Because mux is cleared, init must run again before another start.
	 */
	public void stop(){
		try{
			this.stopAudioRecord();
			if(this.camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			if(this.mux != null) {
				this.mux.stopMux();
				this.mux = null;
			}
			Log.d(TAG,"Mux is succeed stoped");
			this.setEvent(2,"Muxer is Stop!");
		}catch(Exception err){
			Log.d(TAG,"Mux is stoped failed " + err.toString());
		}finally{
			if(this.camera != null) {
				camera.release();
				camera = null;
			}
		}
	}
	
	long lastTime = 0;
	long timeDiff = 0;
	
	
	/**
	 * Loops while recoreAudio is set, reading a buffer of PCM and forwarding it with a channel
	 * count derived from the record setting: CHANNEL_IN_MONO gives 1, CHANNEL_IN_STEREO gives 2,
	 * and anything else keeps 1.
	 */
	class AudioRecordThread extends Thread{
		@Override
    	public void run() {
    		super.run();
    		while(recoreAudio){
    			int nRead = audioRecord.read(audioRecordBuffer, 0, audioRecordBufferSize);
    			int muxAudioChannels = 1;
    			if(audioRecordChannel == AudioFormat.CHANNEL_IN_MONO) {
    				muxAudioChannels = 1;
    			}
    			else if(audioRecordChannel == AudioFormat.CHANNEL_IN_STEREO) {
    				muxAudioChannels = 2;
    			}
    			mux.writeAudioPcmData(audioRecordBuffer,nRead, nRead, muxAudioChannels, audioRecordSamples);
		    }
    	}
	}
	
}
