/*
 * Captures microphone PCM and accepts caller-supplied video frames, feeding both into an AVMuxer
 * that encodes and sends them to a URL. The constructors store size, bitrate, encoder type and
 * URL. init builds the muxer from those fields and, if asked, an AudioRecord with its reader
 * thread. start begins audio capture and muxing, and stop tears both down. Settings such as sample
 * rate and URL only reach the muxer if set before init, and setMute, start and pushVideoFrame need
 * a muxer created by init.
 */
package com.norrebex.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileOutputStream;

public class AVStbStreamMeetingMuxerUvc {
	private final String TAG = "enrichAVMuxerUvc";

	public class StbMuxerException extends Exception {
		public StbMuxerException(String detailMessage) {
			super(detailMessage);
		}
	}

	private Context context;

	private boolean isInitVideo = false;

	private boolean isInitAudio = false;

	///////////////////////////////////////////////////////////////////////////////
	// video preview and recore
	//
	private int previewWidth = 640;
	private int previewHeight = 480;
	private int previewFrameRate = 25;
	private int previewColorFormat = 17; // ImageFormat.NV21
	private SurfaceTexture previewSurfaceTexture = null;

	///////////////////////////////////////////////////////////////////////////////
	// Audio recore
	private AudioRecord audioRecord = null;
	private int audioRecordSamples = 16000;
	private int audioRecordChannel = AudioFormat.CHANNEL_IN_MONO;
	private int audioRecordSource = MediaRecorder.AudioSource.MIC;
	private int audioRecordFormat = AudioFormat.ENCODING_PCM_16BIT;
	private short[] audioRecordBuffer = null;
	private int audioRecordBufferSize = 0;
	/**
	 * Volatile because the audio thread polls it in its loop while stopAudioRecord clears it from
	 * the caller's thread.
	 */
	private volatile boolean recoreAudio = false;
	private AudioRecordThread audioThread = null;

	///////////////////////////////////////////////////////////////////////////////
	// Video encoder and mux
	//
	private AVMuxer mux = null;
	/**
	 * Field initialisers give 640x480 at 25 fps by default; both constructors overwrite width and
	 * height.
	 */
	private int muxVideoWidth = previewWidth;
	private int muxVideoHeight = previewHeight;
	private int muxVideoFrameRate = previewFrameRate;
	private int muxVideoBitRate = 512000;
	private int muxVideoGOP = 10;

	private int muxAudioBitrate = 32000;
	private int muxAudioChannels = 1;
	/**
	 * Copied once from audioRecordSamples when the object is built; setAudioSampleRate keeps the
	 * two in step afterwards.
	 */
	private int muxAudioSamples = audioRecordSamples;

	private String muxURL = "";
	private int videoEncoderType = 0;
	private boolean useHardwareEncoder = false;

	///////////////////////////////////////////////////////////////////////////////
	// Events
	//
	public interface MuxEventListener {
		public void onMuxError(String errInfo);
		public void onStatus(String status);
		public void onCameraOpenSuccess(String camera);
	}
	private MuxEventListener listener = null;
	public void setMuxEventListenter(MuxEventListener listen) {
		listener = listen;
	}

	private String audioPath = "/sdcard/pcm16_1c";
	private FileOutputStream fos = null;

	/**
	 * The given type goes straight to setVideoAttr, and useHardwareEncoder stays false.
	 */
	public AVStbStreamMeetingMuxerUvc(Context context, String path, int width, int height, int bit, int videoType) throws StbMuxerException {
		if (context == null)
			throw new StbMuxerException("Context is null in AVStbStreamMeetingMuxer");
        this.context = context;
		this.previewWidth = width;
		this.previewHeight = height;
		this.muxVideoWidth = width;
		this.muxVideoHeight = height;
		this.muxVideoBitRate = bit;
		this.videoEncoderType = videoType;
        this.muxURL = path;
	}

	public AVStbStreamMeetingMuxerUvc(Context context, String path, int width, int height, int bit, boolean useHardEncoder) throws StbMuxerException {
		if (context == null)
			throw new StbMuxerException("Context is null in AVStbStreamMeetingMuxer");
        this.context = context;
		this.previewWidth = width;
		this.previewHeight = height;
		this.muxVideoWidth = width;
		this.muxVideoHeight = height;
		this.muxVideoBitRate = bit;
		this.useHardwareEncoder = useHardEncoder;

		// Hardware maps to encoder type 0 and software to type 1.
		if (useHardwareEncoder)
			this.videoEncoderType = 0;
		else
			this.videoEncoderType = 1;
        this.muxURL = path;
	}

	/**
	 * Has effect only before init, which reads both fields into the AudioRecord and the muxer
	 * attributes.
	 */
	public void setAudioSampleRate(int rate) {
		this.audioRecordSamples = rate;
		this.muxAudioSamples = rate;
	}

	public void setPreviewMode(int mode) {
		return;
	}

	/**
	 * Changes only the dimensions sent with each frame in pushVideoFrame; the muxer's output size
	 * stays as set by the constructor.
	 */
	public void setPreviewSize(int width, int height) {
		this.previewWidth = width;
		this.previewHeight = height;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// video capturing and audio capturing
	//
	public void init(boolean initVideo, boolean initAudio) throws StbMuxerException {
		// The muxer is created whether or not initVideo is true; initVideo is only recorded.
		this.initMpegMux();

		if (initAudio) {
			this.initAudioRecord();
		}

		// isInitAudio decides whether start launches audio capture; without it audioRecord stays
		// null, which stopAudioRecord tolerates.
		this.isInitAudio = initAudio;
		this.isInitVideo = initVideo;

		return;
	}

	public void setMuxUrl(String url) {
		this.muxURL = url;
	}

	public void setMute(boolean isMute) {
        // Fails with a null muxer before init or after stop.
        this.mux.setMute(isMute);
		return;
	}

	public int initAudioRecord() {
		int ret = 0;

		// The same minimum size sets the array length, the AudioRecord buffer size and the count
		// each thread read asks for.
		this.audioRecordBufferSize = AudioRecord.getMinBufferSize(this.audioRecordSamples,
				this.audioRecordChannel,
				this.audioRecordFormat);
		this.audioRecordBuffer = new short[this.audioRecordBufferSize];

		audioRecord = new AudioRecord(this.audioRecordSource,
									this.audioRecordSamples,
									this.audioRecordChannel,
									this.audioRecordFormat,
									this.audioRecordBufferSize);

        // The thread is built here but not started; a Thread starts only once, so restarting after
        // stop needs a new init.
        this.audioThread = new AudioRecordThread();

		return ret;
	}

    public void startAudioRecord() {
        // The flag is set before the thread starts so its loop does not exit at once.
        this.recoreAudio = true;
        this.audioRecord.startRecording();
        this.audioThread.start();

        return;
    }

    public void stopAudioRecord() {
        // Clearing the flag first lets the loop end after its current read; join then waits for it
        // so the recorder is not released while still being read.
        this.recoreAudio = false;

        if (this.audioRecord != null) {
            this.audioRecord.stop();
            if (this.audioThread != null) {
                try {
                    this.audioThread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt status that join cleared.
                    Thread.currentThread().interrupt();
                }
            }
            this.audioRecord.release();
            this.audioRecord = null;
        }

        return;
    }

    public int start() {
        if (isInitAudio)
            this.startAudioRecord();

		// Audio capture is started before the muxer.
		this.mux.startMux();
		// Event type 2 goes to onStatus.
		this.setEvent(2, "Muxer is start!");

    	return 0;
	}

	public void stop() {
		try {
			this.stopAudioRecord();

			if (mux != null) {
				mux.stopMux();
				// With the muxer cleared, later pushVideoFrame calls return without writing.
				mux = null;
			}

			Log.d(TAG, "Mux is succeed stoped");
			this.setEvent(2, "Muxer is Stop!");
		} catch (Exception err) {
			Log.d(TAG, "Mux is stoped failed " + err.toString());
		}

		return;
	}

	public int pushVideoFrame(byte[] data) {
		// frames are always handed to the muxer as pixel format 2, whatever previewColorFormat is
		int srcFmt = 2;

		// Frames arriving before init or after stop are dropped; the method returns 0 in every
		// case.
		if (this.mux == null)
			return 0;

		this.mux.writeVideoPacket(data, data.length, this.previewWidth, this.previewHeight, srcFmt);

		return 0;
	}

	private int initMpegMux() {
		int ret = 0;

		mux = new AVMuxer();
		// Attributes are read from the fields now, so later setter calls do not reach this muxer.
		this.mux.setVideoAttr(this.muxVideoWidth,
				this.muxVideoHeight,
				this.muxVideoFrameRate,
				this.muxVideoGOP,
				this.muxVideoBitRate,
				this.videoEncoderType);

		this.mux.setAudioAttr(this.muxAudioBitrate,
				this.muxAudioSamples,
				this.muxAudioChannels);

		this.mux.setMuxUrl(this.muxURL);

		return ret;
	}

	/**
	 * Maps 0 to onCameraOpenSuccess, 1 to onMuxError and 2 to onStatus; other types and a missing
	 * listener do nothing.
	 */
	private void setEvent(int type, String info) {
		if (this.listener == null)
			return;

		switch (type) {
			case 0: this.listener.onCameraOpenSuccess(info); break;
			case 1: this.listener.onMuxError(info); break;
			case 2: this.listener.onStatus(info); break;
			default: break;
		}

		return;
	}

	class AudioRecordThread extends Thread {
		public AudioRecordThread() {
			super();
		}

		@Override public void run() {
			super.run();

			int noBytesRead = -1;
			int channelNum = 1;

			while (recoreAudio) {
				// The value read returns is passed as both count arguments to writeAudioPcmData.
				noBytesRead = audioRecord.read(audioRecordBuffer, 0, audioRecordBufferSize);

				// Recomputed on every pass: mono gives 1, stereo 2, anything else 1, so the
				// default CHANNEL_IN_MONO gives 1.
				channelNum = 1;
				if (audioRecordChannel == AudioFormat.CHANNEL_IN_MONO)
					channelNum = 1;
				else if (audioRecordChannel == AudioFormat.CHANNEL_IN_STEREO)
					channelNum = 2;
				else
					channelNum = 1;

				mux.writeAudioPcmData(audioRecordBuffer, noBytesRead, noBytesRead, channelNum, (int)audioRecordSamples);
			}
		}
	}
}
