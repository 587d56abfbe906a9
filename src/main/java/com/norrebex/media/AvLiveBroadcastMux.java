/*
 * Streams live camera video and microphone audio through an AVMuxer to a configurable URL. Setters
 * adjust sizes, bitrate, URL and camera choice, and must run before init(), which builds the muxer
 * from those fields, registers the surface callback and prepares the recorder. The camera opens
 * only when the preview surface is created; its preview callback then writes each NV21 frame to
 * the muxer. After start(), a background thread reads PCM and writes it to the muxer for as long
 * as the volatile flag stays set. stop() clears that flag, joins the thread, releases the camera
 * and stops the muxer.
 */
package com.norrebex.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

@SuppressWarnings("unused")
public class AvLiveBroadcastMux {
    private boolean isInitVideo = false;
    private boolean isInitAudio = false;
    /**
     * Number of byte arrays queued with the camera in surfaceCreated; with
     * setPreviewCallbackWithBuffer, frames arrive only in queued buffers, so each one is handed
     * back after use.
     */
    private final int previewBufferCount = 5;
    private final String TAG = "LiveStream";

    private Context context;
    private int previewWidth = 352, previewHeight = 288;
    private int previewFrameRate = 15, framePeriod;
    private SurfaceView previewView = null;
    private Camera camera = null;
    private SurfaceHolder previewHolder = null;
    private MediaCodec h264VideoEncodec = null;
    MediaCodec mMediaCodec;
    NV21Convertor mConvertor;
    private long startTime = 0;
    private long frameCount = 0;

    private boolean useFrontCamera = false;

    private AudioRecord audioRecord = null;
    private int audioRecordSamples = 16000;
    private int audioRecordChannel = AudioFormat.CHANNEL_IN_MONO;
    private int audioRecordSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    private int audioRecordFormat = AudioFormat.ENCODING_PCM_16BIT;
    private short[] audioRecordBuffer = null;
    private int audioRecordBufferSize = 0;
    /**
     * Written by start and stop on the caller's thread and read by the audio thread's loop, hence
     * volatile.
     */
    private volatile boolean recoreAudio = false;
    private AudioLiveRecordThread audioThread = null;

    private AVMuxer mux = null;
    /**
     * Field initializers run in declaration order, so these copy the preview defaults, 352x288 at
     * 15 fps; setVideoAttr overwrites both sets together.
     */
    private int muxVideoWidth = previewWidth, muxVideoHeight = previewHeight;
    private int muxVideoFrameRate = previewFrameRate;
    private int muxVideoBitRate = 1500000;
    private int muxVideoGOP = 10;
    private int muxAudioBitrate = 32000;
    private int muxAudioChannels = 1;
    private int muxAudioSamples = 16000;
    private String muxURL = "rtsp://192.168.0.8:1554/live.sdp";

    private int yuvListSize = 25;
    /**
     * Capacity 25, but putYUVData evicts the oldest entry once 10 are queued, so the queue never
     * grows past 10 through that path.
     */
    private ArrayBlockingQueue<byte[]> YUVQueue = new ArrayBlockingQueue<byte[]>(yuvListSize);

    private AvcEncoder h264Enc = null;
    private byte[] h264buf = null;
    private FileOutputStream h264file = null;
    private boolean useSoftEncoder = true;

    private final int ENCODER_TYPE_HARDWARE = 0;
    private final int ENCODER_TYPE_SOFTWARE = 1;
    private final int VIDEO_SOURCE_NV21 = 0;
    private final int VIDEO_SOURCE_ARGB = 1;

    public AvLiveBroadcastMux(Context context, SurfaceView previewView) {
        this.context = context;
        this.previewView = previewView;
        // Integer division: 1000 / 15 gives 66 ms.
        this.framePeriod = 1000 / previewFrameRate;
        // The fps estimate in onPreviewFrame measures from this construction time, not from
        // start().
        startTime = System.currentTimeMillis();

    }

    private int initMpegMux() {
        mux = new AVMuxer();
        // The last setVideoAttr argument is 1 when useSoftEncoder is set and 0 otherwise; the flag
        // starts true.
        if (useSoftEncoder) {
            mux.setVideoAttr(muxVideoWidth, muxVideoHeight, muxVideoFrameRate, muxVideoGOP, muxVideoBitRate, 1);
        } else {
            mux.setVideoAttr(muxVideoWidth, muxVideoHeight, muxVideoFrameRate, muxVideoGOP, muxVideoBitRate, 0);

        }
        mux.setAudioAttr(muxAudioBitrate, muxAudioSamples, muxAudioChannels);
        mux.setMuxUrl(muxURL);
        return 0;
    }

    private int initAvcEncoder() {
        // One YUV 4:2:0 frame is 12 bits per pixel: 352 * 288 * 3 / 2 = 152064 bytes.
        h264buf = new byte[muxVideoWidth * muxVideoHeight * 3 / 2];
        h264Enc = new AvcEncoder(muxVideoWidth, muxVideoHeight, muxVideoFrameRate, muxVideoBitRate);
        // Returns -1 if the encoder fails to open or the output file cannot be created, 0
        // otherwise.
        if (h264Enc.open() < 0) {
            Log.d(TAG, "initAvcEncoder error");
            return -1;
        }
        try {
            h264file = new FileOutputStream("/sdcard/camera.264", false);
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    private void initMediaCodec() {
        int dgree = 0;
        // The debugger supplies the encoder name, its input color format and a matching NV21
        // converter for this size.
        EncoderDebugger debugger = EncoderDebugger.debug(context, muxVideoWidth, muxVideoHeight);
        mConvertor = debugger.getNV21Convertor();
        try {
            mMediaCodec = MediaCodec.createByCodecName(debugger.getEncoderName());
            MediaFormat mediaFormat;
            // dgree is fixed at 0, so the first branch runs, creating the format with height
            // passed first (288 by 352 at the defaults).
            if (dgree == 0)
                mediaFormat = MediaFormat.createVideoFormat("video/avc", muxVideoHeight, muxVideoWidth);
            else
                mediaFormat = MediaFormat.createVideoFormat("video/avc", muxVideoWidth, muxVideoHeight);

            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, muxVideoBitRate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, muxVideoFrameRate);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, debugger.getEncoderColorFormat());
            // Requests one key frame per second.
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The muxer is created first because setMute, start, stop and both capture paths use it. Video
     * only registers the callback here, and the audio thread is created but not started.
     */
    public void init(boolean video, boolean audio) {
        initMpegMux();
        if (video) {
            previewHolder = previewView.getHolder();
            previewHolder.addCallback(surfaceCallback);
        }
        if (audio)
            initAudioRecord();
        isInitAudio = audio;
        isInitVideo = video;
        createBitmap();
    }

    public void setCamera(boolean front) {
        useFrontCamera = front;
    }

    public void setMuxUrl(String url) {
        muxURL = url;
    }

    /**
     * Frame rate is forced to 15. Call this before init() and before the surface appears, since
     * the muxer and the camera read these fields then.
     */
    public void setVideoAttr(int width, int height, int bitrate) {
        previewWidth = width;
        previewHeight = height;
        muxVideoBitRate = bitrate;
        muxVideoWidth = width;
        muxVideoHeight = height;
        muxVideoFrameRate = 15;
        muxVideoBitRate = bitrate;
    }

    public void setMute(boolean mute) {
        // mux is null until init() runs.
        mux.setMute(mute);
    }

    public int initAudioRecord() {
        // The minimum size returned here sets both the short array length and the recorder's
        // buffer size.
        audioRecordBufferSize = AudioRecord.getMinBufferSize(audioRecordSamples,
                audioRecordChannel, audioRecordFormat);
        audioRecordBuffer = new short[audioRecordBufferSize];
        audioRecord = new AudioRecord(audioRecordSource, audioRecordSamples, audioRecordChannel, audioRecordFormat, audioRecordBufferSize);
        audioThread = new AudioLiveRecordThread();
        return 0;
    }

    public void startAudioRecord() {
        // The flag is set before the thread starts so its loop does not exit at once.
        recoreAudio = true;
        audioRecord.startRecording();
        audioThread.start();
    }

    /**
     * Order matters: clearing the flag ends the loop, stopping the recorder lets a pending read
     * return, and joining before release keeps the thread off a released recorder.
     */
    public void stopAudioRecord() {
        recoreAudio = false;
        audioRecord.stop();
        try {
            audioThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status that the caught exception cleared.
            Thread.currentThread().interrupt();
        }
        audioRecord.release();
    }

    /**
     * Only audio and the muxer start here; video flows on its own once the surface exists. Always
     * returns 0.
     */
    public int start() {
        if (isInitAudio) {
            startAudioRecord();
        }
        mux.startMux();

        return 0;
    }

    /**
     * Maps display rotation to degrees, for example ROTATION_90 to 90; the context must be an
     * Activity or the cast throws.
     */
    private int getDgree() {
        int rotation = ((Activity) context)
                .getWindowManager().getDefaultDisplay().getRotation();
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

    /**
     * Returns the index of the first camera with the requested facing; if none matches, the facing
     * constant itself is returned as the id (BACK is 0, FRONT is 1).
     */
    static int findCameraId(int facing) {
        CameraInfo info = new CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return facing;
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Any failure while opening or configuring is only logged, which can leave the camera
            // open without a preview.
            try {
                if (useFrontCamera) {
                    camera = Camera.open(findCameraId(CameraInfo.CAMERA_FACING_FRONT));
                } else {
                    camera = Camera.open(findCameraId(CameraInfo.CAMERA_FACING_BACK));
                }
                camera.setPreviewDisplay(holder);
                Camera.Parameters parameters = camera.getParameters();
                List<int[]> sizes = parameters.getSupportedPreviewFpsRange();
                // Supported sizes are only logged; the requested preview size is set without
                // checking it against them.
                List<Size> vsizes = parameters.getSupportedPreviewSizes();
                for (Size size: vsizes){
                    Log.d(TAG,String.format("PreviewWidth = %d, previewHeight = %d",size.width,size.height));
                }
                parameters.setPreviewSize(previewWidth, previewHeight);
                parameters.setPreviewFormat(ImageFormat.NV21);
                parameters.setPreviewFrameRate(previewFrameRate);
                camera.setParameters(parameters);
                // Resets the frame timing fields before a new preview begins.
                lastTime = 0;
                timeDiff = 0;
                for (int i = 0; i < previewBufferCount; i++) {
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
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Both this and stop() release the camera and null the field, so whichever runs second
            // skips the release.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    };

    public void stop() {
        if (isInitAudio) {
            stopAudioRecord();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        mux.stopMux();
    }

    private Bitmap imageBitmap = null;
    long lastTime = 0;
    long timeDiff = 0;

    private void createBitmap() {
        // A 100x30 white image with the blue timestamp text, drawn once at init time.
        imageBitmap = Bitmap.createBitmap(100, 30, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imageBitmap);
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        p.setTextSize(10);
        canvas.drawRGB(255, 255, 255);
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        String dateString = formatter.format(now);
        canvas.drawText(dateString, 0, 20, p);
    }

    private PreviewCallback previewCallback = new PreviewCallback() {
        byte[] mPpsSps = new byte[0];

        public void putYUVData(byte[] buffer, int length) {
            // Drops the oldest buffer once 10 are queued, keeping only recent frames.
            if (YUVQueue.size() >= 10) {
                YUVQueue.poll();
            }
            YUVQueue.add(buffer);
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Elapsed time since construction, not since the previous frame.
            timeDiff = System.currentTimeMillis() - startTime;
            if (timeDiff < framePeriod) {
            }
            lastTime = System.currentTimeMillis();
            // Raw NV21 frame goes straight to the muxer
            mux.writeVideoPacket(data, data.length, muxVideoWidth, muxVideoHeight, 0);

            // The camera reuses this array for a later frame, so it is handed back only after the
            // muxer write has consumed it.
            camera.addCallbackBuffer(data);
            frameCount++;
            // Average rate since construction: 150 frames over 10000 ms gives 15. If timeDiff is
            // 0, the double division yields Infinity, and the cast gives Integer.MAX_VALUE.
            int fps = (int) (frameCount * 1000.0 / timeDiff);
            Log.d(TAG, "onPreviewFrame fps is " + fps);
        }
    };


    /**
     * Runs until recoreAudio is cleared, moving each filled PCM buffer to the muxer.
     */
    class AudioLiveRecordThread extends Thread {
        String path = "/sdcard/441000.pcm";

        @Override
        public void run() {
            super.run();
            while (recoreAudio) {
                int ReaddDataSize = 0;
                // Blocks until data arrives or the recorder stops; a negative error code is passed
                // on to the muxer as the size.
                ReaddDataSize = audioRecord
                        .read(audioRecordBuffer, 0, audioRecordBufferSize);
                // Derives the channel count from the configured mask, so CHANNEL_IN_MONO gives 1.
                int channels = 1;
                if (audioRecordChannel == AudioFormat.CHANNEL_IN_MONO)
                    channels = 1;
                else if (audioRecordChannel == AudioFormat.CHANNEL_IN_STEREO)
                    channels = 2;
                mux.writeAudioPcmData(audioRecordBuffer, ReaddDataSize, ReaddDataSize, channels, audioRecordSamples);
                Log.d(TAG, "AudioReaddDataSize:" + ReaddDataSize);
            }
        }
    }

}
