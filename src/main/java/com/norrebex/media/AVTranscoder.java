/*
 * Wraps a native transcoding engine and a MediaCodec H.264 encoder behind one object. The private
 * constructor creates a native handle, the set*Info methods configure it, and startTranscode
 * launches a thread running getEventTask that polls native events and forwards them to the
 * EventListener. encodeH264 is a separate path: it opens the hardware encoder lazily on the first
 * call, using the bitrate last given to setVideoInfo, and returns one encoded frame per call.
 * release interrupts the event thread, frees the codec and native handle, and leaves nativeHandler
 * at 0, after which every configuring or starting method throws.
 */
package com.norrebex.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;

public class AVTranscoder {
    /**
     * Thrown when the native handle is missing or a native call reports failure, and when the
     * encoder cannot be opened.
     */
    public class TranscodeNativeException extends Exception {
        public TranscodeNativeException(String string) {
            super(string);
        }
    }

    /**
     * Null until encodeH264 first opens it, and null again after release or a failed open.
     */
    private MediaCodec mediaCodec;
    /**
     * Stays 0 until openH264Encoder finds an accepted format; encodeH264 reads it to decide
     * whether the input needs re-interleaving.
     */
    private int videoColorFormat;
    /**
     * Header bytes captured from the first matching encoder output; it is copied in front of every
     * key frame encodeH264 returns.
     */
    private byte[] spsppsBuffer;
    private ByteBuffer[] encoderOutputBuffers;
    private final static boolean USER_MEDIA_CODEC = true;
    private Thread transcodeThread;
    /**
     * Copied from setVideoInfo and used only when encodeH264 first opens the encoder, so
     * setVideoInfo has to run before that first call or the encoder is configured with 0.
     */
    private int bitrate;
    /**
     * These constants are not checked on the Java side; the setters pass whatever ints they
     * receive straight to native code.
     */
    public final static int AUDIO_TYPE_KEEP = 0;
    public final static int AUDIO_TYPE_MP2 = 1;
    public final static int AUDIO_TYPE_AAC = 2;

    public final static int VIDEO_KEEP_RATIO = 0;
    public final static int VIDEO_KEEP_RATIO_AND_FIT_WH = 1;
    public final static int VIDEO_KEEP_ORIGINAL = 2;

    public final static int OUTPUT_FORMAT_TS = 0;
    public final static int OUTPUT_FORMAT_MP4 = 1;

    public interface EventListener {
        public void onTranscodeFinish(boolean success);

        public void onProgressUpdate(int progress);

        public void onTranscodeInterruput();
    }
    private static final String TAG = "AVTranscoder";
    static {
        // Runs once at class initialization; System.loadLibrary throws UnsatisfiedLinkError if any
        // library is missing, so the class cannot be used at all without all five.
        System.loadLibrary("x264.148");
        System.loadLibrary("yuv");
        System.loadLibrary("openh264");
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("enrichmedia");
    }
    
    public static AVTranscoder create() throws TranscodeNativeException {
        return new AVTranscoder();
    }

    private AVTranscoder() throws TranscodeNativeException {
        // A handle of 0 means native creation failed, so no object is ever handed out without a
        // live handle.
        nativeHandler = native_create(USER_MEDIA_CODEC);
        if (nativeHandler == 0)
            throw new TranscodeNativeException("native create failed");
    }

    /**
     * Event loop for the thread started by startTranscode, which keeps polling until that thread
     * is interrupted.
     */
    private Runnable getEventTask = new Runnable() {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                // Sleeps instead of polling while no listener is set or after release has zeroed
                // the handle.
                if (listener == null || nativeHandler == 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // restore the flag cleared by sleep so the loop ends
                        Thread.currentThread().interrupt();
                    }
                } else {
                    // The result is read as a pair: element 0 selects the event, element 1 carries
                    // the progress value; a null result means nothing arrived within the wait, and
                    // the loop polls again.
                    int[] msg = native_getEvent(nativeHandler, 1000);
                    if (msg != null) {
                        // Event 3 reports progress, 0 a successful finish, 1 a failed finish and 2
                        // an interruption; unknown codes are dropped.
                        switch (msg[0]) {
                        case 3:
                            if (listener != null)
                                listener.onProgressUpdate(msg[1]);
                            break;
                        case 0:
                            if (listener != null)
                                listener.onTranscodeFinish(true);
                            break;
                        case 1:
                            if (listener != null)
                                listener.onTranscodeFinish(false);
                            break;
                        case 2:
                            if (listener != null)
                                listener.onTranscodeInterruput();
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        }
    };
    private EventListener listener;
    private int nativeHandler;

    private native int native_create(boolean useUserMediaCodec);

    private native int native_release(int handler);

    private native int native_setAudioInfo(int handler, int audioType1,
            int audioType2);

    private native int native_setVideoInfo(int handler, int videoMode,
            int videoWidth, int videoHeight, int videoBitrate, int videoRotate);

    private native int native_setOutputInfo(int handle, int format, String url);

    private native int native_startTranscode(int handler, String urlString);

    private native int native_interruptTranscode(int handler);

    private native int[] native_getEvent(int handler, int time);

    /**
     * Returns true once the encoder is configured and started, false when no usable color format
     * is found or the SDK level is below 18, and throws if any step raises an exception.
     */
    private boolean openH264Encoder(int width, int height, int bitrate)
            throws TranscodeNativeException {
        try {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            if (Build.VERSION.SDK_INT >= 18)
            	Log.w(TAG, "codec name " + mediaCodec.getName());
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo codec_info = MediaCodecList.getCodecInfoAt(i);
                if (!codec_info.isEncoder())
                    continue;
                if (Build.VERSION.SDK_INT < 18)
                    return false;
                // Only the capabilities of the encoder that createEncoderByType actually picked
                // are inspected, matched by name, so the chosen color format fits that encoder.
                if (!mediaCodec.getName().equalsIgnoreCase(codec_info.getName()))
                    continue;

                // find color format
                MediaCodecInfo.CodecCapabilities caps = codec_info.
                    getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                // Takes the first entry in the encoder's own list that equals 19 or 21, so the
                // encoder's ordering decides between the two.
                for (int color_format : caps.colorFormats) {
                    Log.i(TAG, String.format("color format 0x%x",
                            color_format));
                    if (19 == color_format) {
                        videoColorFormat = color_format;
                        Log.i(TAG, String.format("final color format 0x%x",
                                videoColorFormat));
                        break;
                    } else if (21 == color_format) {
                        videoColorFormat = color_format;
                        Log.i(TAG, String.format("find color format 0x%x",
                                videoColorFormat));
                        break;
                    }
                }
                // Stops after the matching encoder, whether or not a format was found there.
                break;
            }

            // Still 0 means no matching encoder listed 19 or 21; the codec is left open here and
            // encodeH264 releases it.
            if (videoColorFormat == 0) {
                Log.e(TAG, "can't find supported color format");
                return false;
            }
            Log.i(TAG, String.format("use color format 0x%x",
                    videoColorFormat));

            MediaFormat format = MediaFormat.createVideoFormat(
                    MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, videoColorFormat);
            // An interval of 1 combined with the frame rate of 25 below asks for a key frame about
            // every 25 frames.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // every one second send key frame
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            format.setInteger(MediaFormat.KEY_BITRATE_MODE,
                    MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            mediaCodec.configure(format, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();

            // Kept for the buffer-array access in encodeH264 and refreshed there when the codec
            // reports the output buffers changed.
            encoderOutputBuffers = mediaCodec.getOutputBuffers();
            return true;
        } catch (Exception e) {
        }
        Log.w(TAG, "open h264 encoder failed");
        throw new TranscodeNativeException("open h264 encoder failed");
    }

    /**
     * Returns null on any failure or when the codec asks to try later, an empty array when the
     * input slot is busy or the output format changes, and otherwise one encoded frame, with key
     * frames prefixed by spsppsBuffer.
     */
    public byte[] encodeH264(byte[] buffer, int w, int h, long ts) {
        byte[] outh264data = null;
        if (mediaCodec == null) {
            boolean opened = false;
            try {
                opened = openH264Encoder(w, h, bitrate);
            } catch (TranscodeNativeException e) {
            }
            // A failed open releases whatever codec was created, so the next call tries again from
            // scratch.
            if (!opened) {
                if (mediaCodec != null) {
                    mediaCodec.release();
                    mediaCodec = null;
                }
                return null;
            }
        }
        // Reorders the input from two separate chroma planes into interleaved pairs. For a 24-byte
        // frame: bytes 0 to 15 are copied as-is, then output 16, 17, 18, 19 take input 16, 20, 17,
        // 21, and so on, pairing the plane at 2/3 of the length with the plane at 5/6.
        if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar ==
                videoColorFormat) {
            byte[] frame_buffer = new byte[buffer.length];
            System.arraycopy(buffer, 0, frame_buffer, 0, 
                    buffer.length * 2 / 3);
            for (int k = 0; k < buffer.length / 6; k++) {
                frame_buffer[buffer.length * 2 / 3 + k * 2] =
                    buffer[buffer.length * 2 / 3 + k];
                frame_buffer[buffer.length * 2 / 3 + k * 2 + 1] =
                    buffer[buffer.length * 5 / 6 + k];
            }
            buffer = frame_buffer;
        }
        MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
        try {
            final int TIMEOUT_US = 20000; // 20ms
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            int inputIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_US);
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                inputBuffer.clear();
                inputBuffer.put(buffer);
                // The timestamp is multiplied by 1000 because MediaCodec expects presentation
                // times in microseconds, so ts is read as milliseconds.
                mediaCodec.queueInputBuffer(inputIndex, 0, buffer.length,
                        ts * 1000, 0);
            } else {
                Log.w(TAG, "dequeue input buffer failed, skip one frame");
                // The frame is dropped rather than waited for; the caller gets an empty array, not
                // null.
                return new byte[0];
            }
            while (true) {
                // A negative timeout blocks until the codec produces output or a status code.
                int outputIndex = mediaCodec.dequeueOutputBuffer(mInfo, -1);
                Log.i(TAG, "encoder status " + outputIndex);
                switch (outputIndex) {
                // Only the refreshed array is stored and the loop waits again; the format-changed
                // case instead returns an empty array.
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    encoderOutputBuffers = mediaCodec.getOutputBuffers();
                    Log.i(TAG, "output buffer changed");
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    mediaCodec.getOutputFormat();
                    Log.i(TAG, "output format changed");
                    return new byte[0];
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    // no output available yet
                    Log.i(TAG, "why tell me try again later?");
                    return null;
                default:
                    // Any other value is the index of a filled output buffer.
                    ByteBuffer outputBuffer = encoderOutputBuffers[outputIndex];
                    if (outputBuffer != null) {
                        byte[] outData = new byte[mInfo.size];
                        outputBuffer.get(outData);
                        ByteBuffer in = ByteBuffer.wrap(outData);
                        // Only while no header is stored, a buffer with bit 2 set in its flags is
                        // treated as header data, and it is kept only if its first four bytes read
                        // big-endian as 1 (00 00 00 01). Either way the buffer is released and the
                        // loop waits for the next output instead of returning.
                        if (spsppsBuffer == null && (mInfo.flags & 2) != 0) {
                            if (in.getInt() == 0x01)
                                spsppsBuffer = outData;
                            String log = "";
                            for (byte b : outData) {
                                log += String.format("0x%02x ", b);
                            }
                            Log.i(TAG, "got sps pps " + log);
                            mediaCodec.releaseOutputBuffer(outputIndex, false);
                            continue;
                        }
                        String log = String.format(
                                " %x %x %x %x %x %x %x %x %x %x ", outData[0],
                                outData[1], outData[2], outData[3],outData[4],
                                outData[5], outData[6], outData[7],outData[8],
                                outData[9]);
                        Log.i("frame", "frame : " + log);
                        // With a four-byte start code, the low five bits of byte 4 are the H.264
                        // NAL unit type: 5 is an IDR slice, 1 a non-IDR slice.
                        if ((outData[4] & 0x1f) == 5) {
                            // The stored header goes first so each returned key frame can be
                            // decoded on its own.
                            byte[] pix_data = new byte[spsppsBuffer.length +
                                    outData.length];
                            System.arraycopy(spsppsBuffer, 0, pix_data, 0,
                                    spsppsBuffer.length);
                            System.arraycopy(outData, 0, pix_data, 
                                    spsppsBuffer.length, outData.length);

                            Log.i(TAG, "got key frame");
                            outh264data = pix_data;
                            mediaCodec.releaseOutputBuffer(outputIndex, false);
                            return outh264data;
                        } else if ((outData[4] & 0x1f) == 1) {
                            String head = " ";
                            String h51 = Integer.toHexString(outData[5] & 0xFF);
                            String h52 = Integer.toHexString(outData[6] & 0xFF);
                            String h53 = Integer.toHexString(outData[7] & 0xFF);
                            head += h51 + "  " + h52 + "  " + h53;
                            boolean isIFrame =
                                    H264Parser.isH264IFrame(outData, 5,
                                    outData.length);
                            if (isIFrame) {
                                byte[] pix_data = new byte[spsppsBuffer.length +
                                        outData.length];
                                System.arraycopy(spsppsBuffer, 0, pix_data, 0,
                                        spsppsBuffer.length);
                                System.arraycopy(outData, 0, pix_data, 
                                        spsppsBuffer.length, outData.length);
                                Log.i(TAG, "got key frame for no IDR " + head);
                                outh264data = pix_data;
                                mediaCodec.releaseOutputBuffer(outputIndex, false);

                            }else{
                                Log.i(TAG, "got no IDR frame "+head);
                                mediaCodec.releaseOutputBuffer(outputIndex,false);
                                return  outData;
                            }
                        } else {
                            Log.i(TAG, "got non key frame");
                            mediaCodec.releaseOutputBuffer(outputIndex, false);
                            return outData;
                        }
                    } else {
                        Log.w(TAG, "output buffer is null");
                    }
                    return outh264data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "encode h264 failed");
        }
        return null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            release();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The event thread and codec are torn down before the handle check, so a second release still
     * stops them before throwing.
     */
    public void release() throws TranscodeNativeException {
        if(transcodeThread!=null)
        {  
        	transcodeThread.interrupt();
        }
        if(mediaCodec != null) 
        {
        	mediaCodec.release();
		    mediaCodec = null;	
        } 
        if (nativeHandler == 0)
            throw new TranscodeNativeException("native handler is null");
        try {
            // The native transcode is interrupted before the handle is freed.
            native_interruptTranscode(nativeHandler);
            int ret = native_release(nativeHandler);
            if (ret != 0)
                throw new TranscodeNativeException("native handler is null");
        } finally {
            // Cleared even when native_release fails or throws, so the handle is never released
            // twice.
            nativeHandler = 0;
        }
    }

    /**
     * Returns true only when the native call returns 0.
     */
    public boolean setAudioInfo(int preferedType1,
            int preferedType2) throws TranscodeNativeException {
        if (nativeHandler == 0)
            throw new TranscodeNativeException("native handler is null");
        return native_setAudioInfo(nativeHandler, 
                preferedType1, preferedType2) == 0;
    }

    public boolean setVideoInfo(int videoScaleMode, int width, int height,
            int bitrate, int rotate)
            throws TranscodeNativeException {
        if (nativeHandler == 0)
            throw new TranscodeNativeException("native handler is null");
        // Remembered here for encodeH264 even if the native call below reports failure.
        this.bitrate = bitrate;
        return native_setVideoInfo(nativeHandler, videoScaleMode, 
                width, height, bitrate, rotate) == 0;
    }

    public boolean setOutputInfo(int format, String url)
            throws TranscodeNativeException {
        if (nativeHandler == 0)
            throw new TranscodeNativeException("native handler is null");
        return native_setOutputInfo(nativeHandler, format, url) == 0;
    }

    public boolean startTranscode(String inputUrl)
            throws TranscodeNativeException {
        if (nativeHandler == 0)
            throw new TranscodeNativeException("native handler is null");
        // Any earlier event thread is interrupted so only one thread keeps polling for this
        // object.
        if (transcodeThread != null)
            transcodeThread.interrupt();
        // The listener thread starts before the native transcode, so events raised at start are
        // not missed.
        transcodeThread = new Thread(getEventTask);
        transcodeThread.start();
        return native_startTranscode(nativeHandler, inputUrl) == 0;
    }

    /**
     * Stops the event thread before the handle check, so no further listener calls come even when
     * this throws.
     */
    public boolean interruptTranscode() throws TranscodeNativeException {
        if (transcodeThread != null)
            transcodeThread.interrupt();
        if (nativeHandler == 0)
            throw new TranscodeNativeException("native handler is null");
        return 0 ==native_interruptTranscode(nativeHandler);
    }

    /**
     * May be called before or after startTranscode; the event loop sleeps until a listener is
     * present.
     */
    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }
}
