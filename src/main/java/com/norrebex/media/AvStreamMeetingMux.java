/*
 * Captures front-camera NV21 preview frames and microphone PCM, and hands both to an AVMuxer that
 * sends them to the URL set by setMuxUrl. The preview callback and the audio thread both read the
 * shared mux field, so nothing is written until init has built it. Calls must run in this order:
 * setMuxUrl, then init, then start, then stop. Most constructors open the camera themselves, but
 * the SurfaceView-only one leaves openCamera to the caller.
 */
package com.norrebex.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

public class AvStreamMeetingMux {
	private boolean isInitVideo = false;
	private boolean isInitAudio = false;
	//----------------------Camera Preview Parameter-------------------//
	private Context context;
	/**
	 * Five buffers circulate between the camera and previewCallback. Each one is returned after
	 * its frame is written, so the preview never allocates per frame.
	 */
	private final int previewBufferCount = 5;
	private final String TAG = "AVMuxer";
	private int previewWidth = 640;
	private int previewHeight = 480;
	private int previewFrameRate = 15;
	private SurfaceView previewView = null;
	private Camera camera = null;
	private SurfaceHolder previewHolder = null;
	/**
	 * Integer milliseconds per frame: 1000 / 15 = 66.
	 */
	private int framePeriod;
	MediaCodec mMediaCodec;
	NV21Convertor mConvertor;
	private MediaCodec h264VideoEncodec = null;
	private int cameraID = 1;
	
	
	//-----------------------Audio recording Parameter-------------------//
	private AudioRecord audioRecord = null;
	private int audioRecordSamples = 16000;
	private int audioRecordChannel = AudioFormat.CHANNEL_IN_MONO;
	private int audioRecordSource = AudioSource.MIC;
	private int audioRecordFormat = AudioFormat.ENCODING_PCM_16BIT;
	private short[] audioRecordBuffer = null;
	private int audioRecordBufferSize = 0;
	/**
	 * Volatile so the recording thread sees the false written by stopAudioRecord and leaves its
	 * loop.
	 */
	private volatile boolean recoreAudio = false;
	private AudioRecordThread audioThread = null;
	/**
	 * Loops on the recorder until recoreAudio is cleared, forwarding each read block to the mux.
	 */
	class AudioRecordThread extends Thread
	{
		@Override
		public void run() 
		{
			super.run();
			while(recoreAudio)
			{
				// Blocks until samples arrive, and nRead is what gets forwarded.
				int nRead = audioRecord.read(audioRecordBuffer, 0, audioRecordBufferSize);
				int channels = 1;
				// The channel count comes from the recorder's channel mask and stays 1 for any
				// mask other than stereo.
				if( audioRecordChannel == AudioFormat.CHANNEL_IN_MONO)
				{
					channels = 1;
				}
				else if(audioRecordChannel == AudioFormat.CHANNEL_IN_STEREO)
				{
					channels = 2;
				}
				mux.writeAudioPcmData(audioRecordBuffer, nRead, nRead, channels, audioRecordSamples);
				Log.d(TAG, "Audio:read:"+nRead);
			}
		}
	}
	
	private AVMuxer mux = null;
	/**
	 * Copied from the preview defaults at construction (640x480 at 15 fps), and the sized
	 * constructors overwrite the size.
	 */
	private int muxVideoWidth = previewWidth;
	private int muxVideoHeight = previewHeight;
	private int muxVideoFrameRate = previewFrameRate;
	private int muxVideoBitRate = 512000;
	private int muxVideoGOP = 10;
	private int muxAudioBitrate = 32000;
	private int muxAudioChannels = 1;
	private int muxAudioSamples = 16000;
	private String muxURL = "";

	private int yuvListSize = 25;
	/**
	 * Holds at most 25 frames.
	 */
	private ArrayBlockingQueue<byte[]> YUVQueue = new ArrayBlockingQueue<byte[]>(yuvListSize);
	private AvcEncoder h264Enc = null;
	private byte[] h264buf = null;
	private  FileOutputStream h264file = null;

	private boolean useHardwareEncoder = false;
	
	public static interface MuxEventListener{
		public void onCameraOpenSuccess(String errMsg);
		public void onMuxError(String errMsg);
		public void onStatus(String statusMsg);
	}
	
	private MuxEventListener listener = null;
	public void setMuxEventListenter(MuxEventListener listener){
		this.listener = listener;
	}
	
	/**
	 * Encoder type 1 is the default and 0 is used when useHardwareEncoder is set. The URL is read
	 * here, so setMuxUrl must come before init.
	 */
	private int initMpegMux(){
		int encoderType = 1;
		if (useHardwareEncoder) {
			encoderType = 0;
		}

		mux = new AVMuxer();

		mux.setVideoAttr(muxVideoWidth, muxVideoHeight, muxVideoFrameRate, muxVideoGOP, muxVideoBitRate, encoderType);
		mux.setAudioAttr(muxAudioBitrate, muxAudioSamples, muxAudioChannels);

		mux.setMuxUrl(muxURL);
		return 0;
		
	}
	
	private int initAvcEncoder(){
		int ret = -1;
		// One YUV 4:2:0 frame: 640 * 480 * 3 / 2 = 460800 bytes.
		h264buf =  new byte[muxVideoWidth * muxVideoHeight * 3 / 2];
		h264Enc = new AvcEncoder(muxVideoWidth, muxVideoHeight, muxVideoFrameRate, muxVideoBitRate);
		// ret stays -1 unless the encoder opens and the output file is created.
		if(h264Enc.open() < 0){
			Log.d(TAG, "initAvcEncoder error");
		}else{
			try {
				h264file = new FileOutputStream("/sdcard/camera.264", false);
				ret = 0;
			}catch (Exception ex){
			}
		}
		
		return ret;
	}
	
	private void initMediaCodec(){
		
		// Because dgree is always 0, the first branch runs and the format is built with height and
		// width swapped, 480x640 for the defaults.
		int dgree=0;
		EncoderDebugger debugger = EncoderDebugger.debug(context, muxVideoWidth, muxVideoHeight);

		mConvertor = debugger.getNV21Convertor();
		 try {
			mMediaCodec = MediaCodec.createByCodecName(debugger.getEncoderName());

			MediaFormat mediaFormat;
			if (dgree == 0) {
				mediaFormat = MediaFormat.createVideoFormat("video/avc", muxVideoHeight, muxVideoWidth);
			} else {
				mediaFormat = MediaFormat.createVideoFormat("video/avc", muxVideoWidth, muxVideoHeight);
			}
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, muxVideoBitRate);
			mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, muxVideoFrameRate);
			mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, debugger.getEncoderColorFormat());
			// Requests a key frame every second.
			mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
			mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			mMediaCodec.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

	/**
	 * Reset to 0 each time the camera opens.
	 */
	long lastTime = 0;
	long timeDiff = 0;
	
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Opens camera index 1 directly instead of using cameraID.
				camera = Camera.open(1);// Camera.CameraInfo.CAMERA_FACING_FRONT
				camera.setPreviewDisplay(holder);
				Parameters parameters = camera.getParameters();
				parameters.getSupportedPreviewFpsRange();
				parameters.getSupportedPreviewSizes();
				Log.i("i", parameters.flatten());
				parameters.setPreviewSize(previewWidth, previewHeight);
				parameters.setPreviewFormat(ImageFormat.NV21);
				camera.setParameters(parameters);
				
				lastTime = 0;
				timeDiff = 0;
				
				for(int index=0; index<previewBufferCount; index++){
					// Each callback buffer is sized for one NV21 frame.
					byte[] buffer = new byte[previewWidth * previewHeight * 3 / 2];
					camera.addCallbackBuffer(buffer);
				}
				camera.setPreviewCallbackWithBuffer(previewCallback);

				camera.startPreview();
				Log.d(TAG, "camera is start preview");
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, e.toString());
			}
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {// 释放camera资源
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
		
	};
	
	/**
	 * Frames that arrive before init has created the mux are dropped, but their buffer is still
	 * recycled.
	 */
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if(mux != null){
				// The frame size is taken from the mux settings, which match the preview size set
				// in the constructors.
				mux.writeVideoPacket(data, data.length, muxVideoWidth, muxVideoHeight, 0);
			}
			// 归还缓冲区供下一帧使用
			camera.addCallbackBuffer(data);
		}
	};  
	
	
	//-----------------init camera----------------------//
	public AvStreamMeetingMux(Context context, SurfaceHolder holder)
	{
		this.context = context;
		// Every constructor derives this from the default 15 fps, because the rate is never passed
		// in.
		framePeriod = 1000 / previewFrameRate;
		previewHolder = holder;
		openCamera();
	}
	public AvStreamMeetingMux(Context context, SurfaceHolder holder, int width, int height, int bitrate, boolean useOpenH264)
	{
		this.context = context;
		framePeriod = 1000 / previewFrameRate;
		previewHolder = holder;

		previewWidth = width;
		previewHeight = height;
		muxVideoWidth = width;
		muxVideoHeight = height;
		muxVideoBitRate = bitrate;
		// The flag is inverted, so true selects the software path and false the hardware one.
		this.useHardwareEncoder = useOpenH264 ? false : true;
		openCamera();
	}
	
	/**
	 * The camera is not opened here, so openCamera must be called before frames flow.
	 */
	public AvStreamMeetingMux(Context context, SurfaceView view)
	{
		this.context = context;
		previewView = view;
		framePeriod = 1000 / previewFrameRate;
		previewHolder = previewView.getHolder();
	}
	
	public AvStreamMeetingMux(Context context, SurfaceView view, int width, int height, int bitrate, boolean useHardwareEncoder)
	{
		this.context = context;
		previewView = view;
		framePeriod = 1000 / previewFrameRate;
		previewHolder = previewView.getHolder();

		previewWidth = width;
		previewHeight = height;
		muxVideoWidth = width;
		muxVideoHeight = height;
		muxVideoBitRate = bitrate;
		this.useHardwareEncoder = useHardwareEncoder;
		openCamera();
	}

	/**
	 * It returns 0 once the preview runs, or -1 when the camera can't be opened or set up.
	 */
	public int openCamera(){
		try{
			// cameraID defaults to 1, so setCameraID only takes effect before openCamera.
			camera = Camera.open(cameraID);// Camera.CameraInfo.CAMERA_FACING_FRONT
			camera.setPreviewDisplay(previewHolder);
			Parameters parameters = camera.getParameters();
			parameters.getSupportedPreviewFpsRange();
			parameters.getSupportedPreviewSizes();
			Log.i("i", parameters.flatten());
			parameters.setPreviewSize(previewWidth, previewHeight);
			parameters.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(parameters);

			lastTime = 0;
			timeDiff = 0;

			// Buffers are queued before the buffered callback is set and before preview starts, so
			// the first frames have somewhere to land.
			for(int index=0; index<previewBufferCount; index++){
				byte[] buffer = new byte[previewWidth * previewHeight * 3 / 2];
				camera.addCallbackBuffer(buffer);
			}
			camera.setPreviewCallbackWithBuffer(previewCallback);

			camera.startPreview();
			Log.d(TAG, "camera is start preview");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.toString());
			return -1;
		}
		return 0;
	}
	
	/**
	 * The mux is created whether or not vEnable is set, and vEnable is only stored.
	 */
	public void init(boolean vEnable, boolean aEnable)
	{
		initMpegMux();
		if(aEnable)
		{
			initAudioRecord();
		}
		// isInitAudio decides whether start and stop touch the recorder.
		isInitAudio = aEnable;
		isInitVideo = vEnable;
	}
	
	public void setMuxUrl(String url)
	{
		muxURL = url;
	}
	
	/**
	 * Requires init first, since the mux is created there.
	 */
	public void setMute(boolean mute){
		mux.setMute(mute);
	}
	
	public void setCameraID(int id){
		cameraID = id;
	}
	
	public int initAudioRecord()
	{
		// The smallest buffer the platform accepts for 16 kHz mono 16-bit input.
		audioRecordBufferSize = AudioRecord.getMinBufferSize(audioRecordSamples, audioRecordChannel, audioRecordFormat);
		audioRecordBuffer = new short[audioRecordBufferSize];
		audioRecord = new AudioRecord(audioRecordSource, audioRecordSamples, audioRecordChannel, audioRecordFormat, audioRecordBufferSize);
		// The thread is created but not started. A Thread runs only once, so recording again after
		// stopAudioRecord needs a fresh initAudioRecord.
		audioThread = new AudioRecordThread();
		return 0;
	}
	
	public void startAudioRecord(){
		// The flag is set before the thread starts so its loop runs at least once.
		recoreAudio = true;
		audioRecord.startRecording();
		audioThread.start();
	}
	
	public void stopAudioRecord(){
		// Clearing the flag and stopping the recorder lets the loop finish. The join waits for its
		// last write before release frees the recorder.
		recoreAudio = false;
		audioRecord.stop();
		try {
			audioThread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt status that the join cleared.
			Thread.currentThread().interrupt();
		}
		audioRecord.release();
	}
	
	public int start()
	{
		if(isInitAudio)
		{
			startAudioRecord();
		}
		// Audio capture starts before the mux.
		mux.startMux();
		return 0;
	}
	
	/**
	 * Audio stops before the camera and mux. A camera that never opened has nothing to stop.
	 */
	public void stop(){		
		if(isInitAudio)
		{
			stopAudioRecord();
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		mux.stopMux();
		
	}
	
	/**
	 * Maps the display rotation constant to degrees, and any value outside the four constants
	 * gives 0. The context must be an Activity for the cast.
	 */
	private int getDgree(){
		// 得到当前屏幕旋转的角度
		int rotating = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
		int degree = 0;
		// 根据条件旋转对应的角度
		switch (rotating) {
		case Surface.ROTATION_0: // 0度
			degree = 0;
			break;

		case Surface.ROTATION_90: // 90度
			degree = 90;
			break;

		case Surface.ROTATION_180: // 180度
			degree = 180;
			break;

		case Surface.ROTATION_270: // 270度
			degree = 270;
			break;
		}
		return degree;
	}
	
	/**
	 * Type codes: 0 means camera opened, 1 means mux error and 2 means status. Other codes, or a
	 * missing listener, are ignored.
	 */
	private void setEvent(int type, String errMsg){
		if(listener != null){
			switch(type){
			case 0:
				listener.onCameraOpenSuccess(errMsg);
				break;
			case 1:
				listener.onMuxError(errMsg);
				break;
			case 2:
				listener.onStatus(errMsg);
				break;
				default:	
					break;

			}
		}
	}
	
}
