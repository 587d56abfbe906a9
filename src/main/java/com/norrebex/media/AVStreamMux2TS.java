/*
 * Captures camera preview frames and microphone PCM and feeds both to an AVMuxer built from this
 * object's video and audio settings and its URL. Callers construct it, may call setVideoSize and
 * setMuxUrl, then call init, start and finally stop. The setters must run before init, because
 * initMpegMux copies the fields into the muxer only once. The camera is opened from the surface
 * callback, not from start, and each preview frame goes straight to the muxer. A separate thread
 * reads PCM in a loop while a volatile flag is set.
 */
package com.norrebex.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class AVStreamMux2TS {

    private boolean isInitVideo = false;
    private boolean isInitAudio = false;
    /**
     * Number of preview buffers handed to the camera before preview starts. Each one is
     * width*height*3/2 bytes, the NV21 size.
     */
    private final int previewBufferCount = 5;
    private final String TAG = "videocallmux";

    private Context context = null;

    private int audioSampleRate = 8000;
    private int previewWidth = 640, previewHeight = 480;
    private int previewFrameRate = 15;
    private int framePeriod = 0;

    private SurfaceView previewView = null;
    private Camera camera = null;
    private SurfaceHolder previewHolder = null;
    private MediaCodec h264VideoEncodec = null;

    private long startTime = 0;
    private long frameCount = 0;
    private int cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private AudioRecord audioRecord = null;
    private AudioManager audioManager = null;
    private int audioRecordSamples = 8000;
    private int audioRecordChannel = AudioFormat.CHANNEL_IN_MONO;
    private int audioRecordSource = MediaRecorder.AudioSource.MIC;
    private int audioRecordFormat = AudioFormat.ENCODING_PCM_16BIT;
    private short[] audioRecordBuffer = null;
    private int audioRecordBufferSize = 0;
    /**
     * Read by AudioRecordThread on each pass of its loop. It is set true before the thread starts
     * and cleared in stopAudioRecord.
     */
    private volatile boolean recoreAudio = false;
    private AudioRecordThread audioThread = null ;

    private AVMuxer mux = null;
    /**
     * These start from the preview defaults when the object is built. setVideoSize later
     * overwrites width and height in both groups.
     */
    private int muxVideoWidth = previewWidth;
    private int muxVideoHeight = previewHeight;
    private int muxVideoFrameRate = previewFrameRate;
    private int muxVideoBitRate = 500000;
    private int muxVideoGOP = 10;
    private int muxAudioBitrate = 32000;
    private int muxAudioChannels = 1;
    private int muxAudioSamples = 16000 ;
    private String muxURL = "rtsp://192.168.0.8:1554/live.sdp" ;

    private int yuvListSize = 25;
    private ArrayBlockingQueue<byte[]> YUVQueue = new ArrayBlockingQueue<byte[]>(yuvListSize);
    private AvcEncoder h264Enc= null;
    private byte[] h264buf = null;
    private FileOutputStream h264file = null;
    private boolean useHardwareEncoder = false;

    /**
     * The last setVideoAttr argument is 1 when software encoding was chosen, since
     * useHardwareEncoder is false, and 0 otherwise. Always returns 0.
     */
    private int initMpegMux() {
        int useMpeg2 = useHardwareEncoder ? 0:1;
        mux = new AVMuxer();
        mux.setVideoAttr(muxVideoWidth,muxVideoHeight,muxVideoFrameRate,muxVideoGOP,muxVideoBitRate,useMpeg2);
        mux.setAudioAttr(muxAudioBitrate, muxAudioSamples, muxAudioChannels);
        mux.setMuxUrl(muxURL);
        return 0;
    }

    private int initAvcEncoder() {
        // One frame at 12 bits per pixel. For example, 640x480 gives 460800 bytes.
        h264buf = new byte[muxVideoWidth*muxVideoHeight*3/2];
        int ret = -1;
        h264Enc = new AvcEncoder(muxVideoWidth,muxVideoHeight,muxVideoFrameRate,muxVideoBitRate) ;

        // Returns -1 if the encoder fails to open or the output stream can't be created. It
        // returns 0 only when both succeed.
        if (0 > h264Enc.open()) {
            Log.d(TAG, "initAvcEncoder error");
        }
        else {
            try {
                h264file = new FileOutputStream("/sdcard/camera.264",false);
                ret = 0;
            }catch (Exception e) {

            }
        }
        return ret;
    }


    NV21Convertor mConvertor;
    MediaCodec mMediaCodec;
    /**
     * dgree is fixed at 0, so the first branch always runs and the format gets height as its
     * width. For 640x480 the format is 480 by 640. An IOException is only printed, so the codec
     * may be left unconfigured.
     */
    private void initMediaCodec() {
        int dgree = 0;
        EncoderDebugger debugger = EncoderDebugger.debug(context, muxVideoWidth, muxVideoHeight);
        mConvertor = debugger.getNV21Convertor();
        try {
            mMediaCodec = MediaCodec.createByCodecName(debugger.getEncoderName());
            MediaFormat mediaFormat;
            if(dgree==0)
                mediaFormat= MediaFormat.createVideoFormat("video/avc", muxVideoHeight, muxVideoWidth);
            else
                mediaFormat= MediaFormat.createVideoFormat("video/avc", muxVideoWidth, muxVideoHeight);

            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, muxVideoBitRate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, muxVideoFrameRate);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, debugger.getEncoderColorFormat());
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * framePeriod uses integer division, so 15 fps gives 66 ms. startTime is taken here, so the
     * timeDiff values in the preview callback count from construction.
     */
    public AVStreamMux2TS(Context con,SurfaceView v) {
        context = con ;
        previewView = v;
        framePeriod = 1000/previewFrameRate ;
        startTime = System.currentTimeMillis();
    }

    /**
     * Passing useSoftware true makes initMpegMux send 1 as its last video flag. This must be
     * called before init to reach the muxer.
     */
    public void setVideoSize(int w, int h, int rate, boolean useSoftware) {
        previewWidth = w ;
        previewHeight = h ;
        muxVideoWidth = w ;
        muxVideoHeight = h ;
        muxVideoBitRate = rate ;
        useHardwareEncoder = ((useSoftware) ? false:true);
    }

    /**
     * The muxer is built first, so setMute and start work only after this call. Video only
     * registers the surface callback; the camera opens when the surface is created. The flags are
     * recorded so that start and stop know whether audio exists.
     */
    public void init(boolean open_video,boolean open_audio) {
        initMpegMux();
        if(open_video) {
            previewHolder = previewView.getHolder() ;
            previewHolder.addCallback(surfaceCallback) ;
        }

        if (open_audio) {
            initAudioRecord() ;
        }

        isInitAudio = open_audio;
        isInitVideo = open_video;
    }

    public void setMuxUrl(String url) {
        muxURL = url ;
    }

    /**
     * Dereferences mux, so calling this before init throws NullPointerException.
     */
    public void setMute(boolean isMute) {
        mux.setMute(isMute);
    }

    public void setCameraID(int id) {
        cameraID = id;
    }

    public void switchCamera() {
        // Only BACK maps to FRONT; any other id becomes BACK. The camera is then closed and
        // reopened with the new id.
        cameraID = ((cameraID == Camera.CameraInfo.CAMERA_FACING_BACK) ? Camera.CameraInfo.CAMERA_FACING_FRONT:Camera.CameraInfo.CAMERA_FACING_BACK) ;
        stopCamera();
        startCamera();
    }

    public int stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        return 0 ;
    }

    /**
     * Does the same setup as surfaceCreated but uses previewView's holder. Exceptions are only
     * logged, so it returns 0 even when the camera did not open.
     */
    public int startCamera(){
        try {
            camera = Camera.open(AvLiveBroadcastMux.findCameraId(cameraID));
            camera.setPreviewDisplay(previewView.getHolder());
            Camera.Parameters parameters = camera.getParameters();
            parameters.getSupportedPreviewFpsRange();
            List<Camera.Size> list = parameters.getSupportedPreviewSizes();
            for (Camera.Size s : list) {
                Log.d(TAG, String.format("PreviewWidth = %d, previewHeight = %d",s.width,s.height) );
            }

            // setParameters rejects a size the device doesn't list above, and that failure lands
            // in the catch.
            parameters.setPreviewSize(previewWidth, previewHeight);
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewFrameRate(previewFrameRate);
            camera.setParameters(parameters);
            lastTime = 0;timeDiff = 0;
            for (int i = 0; i < previewBufferCount; i++)
            {
                byte[] callbackBuffer = new byte[previewWidth * previewHeight * 3 / 2];
                camera.addCallbackBuffer(callbackBuffer);
            }
            camera.setPreviewCallbackWithBuffer(previewCallback);
            camera.startPreview();
            Log.d(TAG,"camera is start preview");
        }
        catch (Exception err) {
            err.printStackTrace();
            Log.d(TAG, err.toString());
        }
        return 0 ;
    }

    /**
     * Puts audio into communication mode with the speakerphone on; echo-canceller support is only
     * logged. The thread is created here but not started. A Thread can start only once, so
     * restarting audio after stop needs this method again.
     */
    public int initAudioRecord() {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
        Log.d("audioM", "Open audio manager");
        if (AcousticEchoCanceler.isAvailable()) {
            Log.d("audioM", "AcousticEchoCanceler.isAvailable is true");

        }else {
            Log.d("audioM", "AcousticEchoCanceler.isAvailable is false");
        }
        if(audioManager.isSpeakerphoneOn()) {
            Log.d("audioM", "speak is on");
        }else {
            Log.d("audioM", "speak is off");
        }

        audioRecordBufferSize =  AudioRecord.getMinBufferSize(audioRecordSamples, audioRecordChannel , audioRecordFormat) ;
        // getMinBufferSize returns bytes, but the value is used as the length of a short array.
        // Each read therefore asks for up to that many 16-bit samples.
        audioRecordBuffer = new short[audioRecordBufferSize];
        audioRecord = new AudioRecord(audioRecordSource,audioRecordSamples,audioRecordChannel,audioRecordFormat,audioRecordBufferSize) ;
        audioThread = new AudioRecordThread() ;
        return 0;
    }

    public void startAudioRecord() {
        // The flag must be true before the thread starts, or its loop would exit at once.
        recoreAudio = true;
        audioRecord.startRecording();
        audioThread.start();
    }

    public void stopAudioRecord() {
        // Clearing the flag lets the read loop end after its current read; the thread is
        // joined before the recorder is released.
        recoreAudio = false;
        audioRecord.stop();
        try {
            audioThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // After release the recorder can't be restarted. Restarting audio needs initAudioRecord
        // again.
        audioRecord.release();
    }

    /**
     * Audio capture starts before the muxer. Video isn't started here because frames come from the
     * camera callback. Always returns 0.
     */
    public int start() {
        if(isInitAudio) {
            startAudioRecord() ;
        }
        mux.startMux();
        return 0 ;
    }

    private int getDgree(){
        // The cast means the context given to the constructor must be an Activity, or this throws
        // ClassCastException.
        int rotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break; // Natural orientation
            case Surface.ROTATION_90:
                degrees = 90;
                break; // Landscape left
            case Surface.ROTATION_180:
                degrees = 180;
                break;// Upside down
            case Surface.ROTATION_270:
                degrees = 270;
                break;// Landscape right
        }
        return degrees;
    }

    public void stop() {
        // audio recording only exists when init() was asked for audio
        if (isInitAudio) {
            stopAudioRecord() ;
        }
        // This is null if surfaceDestroyed already released the camera, and then only a log line
        // is written.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }else {
          Log.d(TAG,"camera is null why this ?") ;
        }
        // The muxer is stopped last, after both sources have stopped producing.
        mux.stopMux();
    }


    /**
     * Both fields are reset each time the camera is set up. timeDiff is time since construction,
     * not since the last frame.
     */
    long lastTime = 0;
    long timeDiff = 0 ;
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
                                byte[] mPpsSps = new byte[0];
                                String path = "/sdcard/test2.264";

                                public void putYUVData(byte[] buffer, int length) {
                                    // At most 10 frames are kept: the oldest is dropped once 10
                                    // are queued, so add never reaches the queue's capacity of 25.
                                    if (YUVQueue.size() >= 10) {
                                        YUVQueue.poll();
                                    }
                                    YUVQueue.add(buffer);
                                }

                               @Override
                               public void onPreviewFrame(byte[] data, Camera camera) {
                                     timeDiff = System.currentTimeMillis() - startTime ;
                                 if (timeDiff  < framePeriod)
                                     {

                                     }
                                     lastTime = System.currentTimeMillis();

                                     // Each NV21 frame is passed whole with the configured size.
                                     // The buffer is then returned because with
                                     // setPreviewCallbackWithBuffer the camera delivers frames
                                     // only into queued buffers. Without this, delivery would stop
                                     // after the five initial buffers.
                                     mux.writeVideoPacket(data,data.length,muxVideoWidth,muxVideoHeight,0);
                                     camera.addCallbackBuffer(data);
                                     frameCount += 1 ;
                                     // Average frame rate since construction; for example, 150
                                     // frames over 10000 ms gives 15.
                                     int fps  =  (int)( (double)(frameCount*1000) / (double)(timeDiff) ) ;
                                }

                            };


    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
    {

        // Opens the camera and attaches it to the surface being created, using the same parameters
        // and buffer setup as startCamera.
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            try {
                camera = Camera.open(AvLiveBroadcastMux.findCameraId(cameraID));
                camera.setPreviewDisplay(holder);
                Camera.Parameters parameters = camera.getParameters();
                parameters.getSupportedPreviewFpsRange();

                List<Camera.Size> list = parameters.getSupportedPreviewSizes();
                for (Camera.Size s : list) {
                    Log.d(TAG, String.format("PreviewWidth = %d, previewHeight = %d",s.width,s.height) );
                }

                parameters.setPreviewSize(previewWidth, previewHeight);
                parameters.setPreviewFormat(ImageFormat.NV21);
                parameters.setPreviewFrameRate(previewFrameRate);
                camera.setParameters(parameters);
                lastTime = 0;timeDiff = 0;
                for (int i = 0; i < previewBufferCount; i++)
                {
                    byte[] callbackBuffer = new byte[previewWidth * previewHeight * 3 / 2];
                    camera.addCallbackBuffer(callbackBuffer);
                }
                camera.setPreviewCallbackWithBuffer(previewCallback);
                camera.startPreview();
                Log.d(TAG,"camera is start preview");
            }
            catch (Exception err) {
                err.printStackTrace();
                Log.d(TAG, err.toString());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            // Setting camera to null keeps stop and stopCamera from releasing it a second time.
            if (camera != null)
            {
                camera.release();
                camera = null;
            }
        }
    };


    /**
     * Loops while recoreAudio is set. A negative read result is logged, and the loop goes on. The
     * channel count is 1 for mono, 2 for stereo and 1 for anything else.
     */
    class AudioRecordThread extends Thread {
        String path = "/sdcard/441000.pcm";
        @Override
        public void run() {
            super.run();
            while (recoreAudio) {
                int ret = audioRecord.read(audioRecordBuffer,0,audioRecordBufferSize) ;
                if (ret < 0) {
                    Log.d(TAG, String.format("ERROR: audioRecord.read is: %d",ret)) ;
                }
                int audioRecordChan = 1;
                if(audioRecordChannel == AudioFormat.CHANNEL_IN_MONO) {
                    audioRecordChan = 1 ;
                }else if (audioRecordChannel == AudioFormat.CHANNEL_IN_STEREO) {
                    audioRecordChan = 2 ;
                }
                if (ret > 0) {
                    // ret is the number of shorts read and is passed as both the length and the
                    // sample count. For example, a read of 320 shorts passes 320 twice with 8000
                    // as the rate.
                    mux.writeAudioPcmData(audioRecordBuffer ,ret ,ret ,audioRecordChan ,audioRecordSamples);
                }
            }

        }
    }

}
