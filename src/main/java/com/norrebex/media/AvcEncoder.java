/*
 * Wraps an Android MediaCodec H.264 encoder that takes raw YUV frames in byte arrays and returns
 * encoded NAL data in a caller-supplied array. The call order is fixed: construct, then open() to
 * choose a color format and configure and start the codec, then encode() or encode_test() once per
 * frame, then close() to stop and release the codec. Both encode methods save the first
 * codec-config buffer (SPS/PPS) in a shared field and put it in front of every IDR frame, so each
 * keyframe can be decoded on its own. Two helpers reorder NV21 camera data into the planar layout
 * open() usually selects.
 */
package com.norrebex.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class AvcEncoder {
	/**
	 * Default values; the constructor always overwrites width, height and frame rate.
	 */
	public int videoWidth = 1280;
	public int videoHeight = 720;
	public int frameRate = 25;
	/**
	 * Set by open() to the format from selectVideoYuvFormat(), so after a successful open it is 19
	 * or 21.
	 */
	public int colorFormat = 0;
	private String TAG = "AvcEncoder";
	private MediaCodec mediaCodec = null;
	private String videoMime = "video/avc";
	private int videoRate = 1000000;
	/**
	 * Passed as KEY_I_FRAME_INTERVAL, which MediaFormat reads in seconds.
	 */
	private int keyFrameInternal = 1; //关键帧间隔 I 帧间隔
	/**
	 * Stays null until a codec-config buffer starting with the 00 00 00 01 start code is seen.
	 */
	private byte[] spsppsBuffer = null;
	private boolean VERBOSE = false;
	/**
	 * encode_test() increments this per IDR frame it outputs; encode() increments it per queued
	 * input frame.
	 */
	private int frameCount = 0;
	private FileOutputStream h264file=null;

	/**
	 * Only stores the settings; no codec exists until open() is called.
	 */
	public AvcEncoder(int w, int h, int fps, int rate) {
		videoWidth = w;
		videoHeight = h;
		frameRate = fps;
		videoRate = rate;
		Log.d(TAG, String.format("AvcEncoder is called w= %d h = %d fps = %d, rate = %d", w, h, frameRate, videoRate));
	}

	/**
	 * Returns the chosen color format on success, which tells the caller the byte layout each
	 * input frame must have, or -1 if no matching format is found or the codec cannot be created
	 * or started. A failure to open the output file is silently ignored.
	 */
	public int open() {
		
		try {
			h264file=new FileOutputStream("/sdcard/camera.264", false);
		} catch (Exception e) {
		}
		Log.d(TAG, "open is called");
		try {
			// selectVideoYuvFormat() only returns 19, 21 or -1, so only the planar and semiplanar
			// cases below can match, and the switch only logs.
			colorFormat  = selectVideoYuvFormat();
			if ( colorFormat < 0)
			{
				Log.e(TAG, "unsupport color format");
				return -1;
			}
			
			switch(colorFormat)
			{
			case MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888:
				Log.i(TAG,"mediacodec encoder format:COLOR_Format32bitARGB8888");
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
				Log.i(TAG,"mediacodec encoder format: COLOR_FormatYUV420Planar");
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYCbYCr:
				Log.i(TAG,"mediacodec encoder format: COLOR_FormatYCbYCr");
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
				Log.i(TAG,"mediacodec encoder format:COLOR_FormatYUV420SemiPlanar");
				break;
			default:
			 break;
			}
									
			mediaCodec = MediaCodec.createEncoderByType(videoMime);
			MediaFormat mediaFormat = MediaFormat.createVideoFormat(videoMime, videoWidth, videoHeight);
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoRate);
			mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
			mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat); // support destination color format
			mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInternal); // 1 second interval
			// Constant bitrate at videoRate bits per second, plus an intra refresh period of 5
			// frames.
			mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE,
					MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
			mediaFormat.setInteger(MediaFormat.KEY_INTRA_REFRESH_PERIOD, 5);
	        
			// The null surface means input arrives through byte buffers and not through a Surface.
			mediaCodec.configure(mediaFormat, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
			mediaCodec.start();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return -1;
		}
		return colorFormat;
	}

	/**
	 * If open() never created the codec, the stop call throws inside the try and close() returns
	 * -1.
	 */
	public int close() {
		try {
			Log.d(TAG, "Close AvCodec call start!!!!");
			mediaCodec.stop();
			mediaCodec.release();
			if (h264file != null) {
				h264file.close();
				h264file = null;
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	//nv21转为I420
	public byte[] nv21ToI420( byte[] data, int width, int height)
	 {
		// NV21 is a Y plane followed by interleaved V,U pairs; the output is a Y plane, a U plane
		// and a V plane. For 4x2: total=8, ret is 12 bytes, data[8] and data[10] go to V at
		// 10..11, and data[9] and data[11] go to U at 8..9.
		byte[] ret = new byte[width*height*3/2];
		int total = width*height;
		
		// Each wrap is a view of the same ret array, with its position at the start of its region,
		// so each put() fills only that plane.
		ByteBuffer bufferY = ByteBuffer.wrap(ret, 0, total);
		ByteBuffer bufferU = ByteBuffer.wrap(ret, total, total/4);
		ByteBuffer bufferV = ByteBuffer.wrap(ret, total+total/4, total/4);

		bufferY.put(data, 0, total);
		// Reads V,U pairs up to data.length, so the input must hold exactly width*height*3/2
		// bytes.
		for (int i=total; i<data.length; i+=2)
		{
			bufferV.put(data[i]);
			bufferU.put(data[i+1]);
		}

		return ret;
	 }

			
	/**
	 * Waits up to 20 ms for an input buffer and drops the frame (returning 0) if none is free. It
	 * then drains every ready output buffer, waiting up to 0.5 s each time. Each packet overwrites
	 * out from index 0, so the return value is the size of the last packet copied.
	 */
	public int encode_test(byte[] input, int size, byte[] out) {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		int h264Size = 0;

		ByteBuffer[] encoderOutputBuffers = mediaCodec.getOutputBuffers();
		try {
		ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
		int inputBufferIndex = mediaCodec.dequeueInputBuffer(20000);
		if (inputBufferIndex >= 0) {
			ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
			inputBuffer.clear();
			inputBuffer.put(input);
			// The presentation timestamp comes from the wall clock, converted from milliseconds to
			// microseconds.
			mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, System.currentTimeMillis() * 1000, 0);
		
		int encoderStatus = mediaCodec.dequeueOutputBuffer(info, 500000);		
		if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
			if (VERBOSE) Log.d(TAG, "no output from encoder available");
		} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			encoderOutputBuffers = mediaCodec.getOutputBuffers();
			if (VERBOSE) Log.d(TAG, "encoder output buffers changed");
		} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			MediaFormat newFormat = mediaCodec.getOutputFormat();
			if (VERBOSE) Log.d(TAG, "encoder output format changed: " + newFormat);
		} else if (encoderStatus < 0) {
			Log.d(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
		} else { 
			while (encoderStatus >= 0 )
			{
				ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
		
				if (encodedData == null) {
					Log.d(TAG, "encoderOutputBuffer " + encoderStatus + " was null");
					return -1;
				}			
				
				byte outData[] = new byte[info.size];
				encodedData.get(outData);
				
				ByteBuffer spsPpsBuffer = ByteBuffer.wrap(outData);		
				// Codec-config output is saved as SPS/PPS only if it begins with a 4-byte start
				// code; info.size is zeroed so it is never copied to out.
				if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					if (spsPpsBuffer.getInt() == 0x00000001) {
						spsppsBuffer = new byte[outData.length];
						System.arraycopy(outData, 0, spsppsBuffer, 0, outData.length);
					} 
					info.size = 0;
				} else {
					boolean encoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
					if (VERBOSE) Log.d(TAG, "passed " + info.size + " bytes to decoder"
						+ (encoderDone ? " (EOS)" : ""));
				}			
				
				if(info.size != 0) {
					try {
						// IDR 帧前面加上 SPS/PPS
						if((outData[4] & 0x1f) == 5){
							// Byte 4 is the NAL header that follows the 4-byte start code, and its
							// low 5 bits give the NAL type; 0x65 & 0x1f = 5 marks an IDR slice,
							// which gets SPS/PPS in front.
							byte[] buffer3 = new byte[outData.length + spsppsBuffer.length];
							System.arraycopy(spsppsBuffer, 0, buffer3, 0, spsppsBuffer.length);
							System.arraycopy(outData, 0, buffer3, spsppsBuffer.length, outData.length);
							frameCount++;
							h264Size = buffer3.length;							
							System.arraycopy(buffer3, 0, out, 0, h264Size);
						}
						else
						{
							h264Size = outData.length;
							System.arraycopy(outData, 0, out, 0, h264Size);
						}
						Log.i(TAG, String.format(" videoCount: %d", frameCount));
					} catch (Exception eee) {
						Log.e(TAG, eee.getMessage());
					}				
				}
				
				// The buffer must go back to the codec before the next dequeue; otherwise the
				// encoder runs out of output buffers.
				mediaCodec.releaseOutputBuffer(encoderStatus, false);
				
				encoderStatus = mediaCodec.dequeueOutputBuffer(info, 500000);
			}
		}
		} else {
			Log.i(TAG, "input buffer  not read");
		}
		}
		catch (Throwable t) { 
			 t.printStackTrace();
			 return -1;
        }		
		Log.i(TAG, String.format(" h264Data: %d", h264Size));
		return h264Size;
	}
	
	/**
	 * Blocks until an input buffer is free and uses ms*1000 as the timestamp in microseconds (0
	 * before API 19). It returns the size of the first non-empty packet, or 0 if no output was
	 * ready within 10 ms; that frame then comes out on a later call.
	 */
	public int encode(byte[] input, int size, byte[] out, int ms) {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		int h264Size = 0;

		ByteBuffer[] encoderOutputBuffers = mediaCodec.getOutputBuffers();
		
		long startMs = System.currentTimeMillis();
		long endMs = System.currentTimeMillis();
		
		try {
		ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
		int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
		if (inputBufferIndex >= 0) {
			ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
			inputBuffer.clear();
			inputBuffer.put(input);
			if ( Build.VERSION.SDK_INT < 19) {
				mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, 0,
						0);
			} else {
				mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, ms * 1000L,
						0);
			}
		
		int encoderStatus = mediaCodec.dequeueOutputBuffer(info, 10000);
		// Counts every frame queued, whether or not output came back.
		frameCount++;
		if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
			if (VERBOSE) Log.d(TAG, "no output from encoder available");
		} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			encoderOutputBuffers = mediaCodec.getOutputBuffers();
			if (VERBOSE) Log.d(TAG, "encoder output buffers changed");
		} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			MediaFormat newFormat = mediaCodec.getOutputFormat();
			if (VERBOSE) Log.d(TAG, "encoder output format changed: " + newFormat);
		} else if (encoderStatus < 0) {
			Log.d(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
		} else { 
			while (encoderStatus >= 0 )
			{
				ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
		
				if (encodedData == null) {
					Log.d(TAG, "encoderOutputBuffer " + encoderStatus + " was null");
					return -1;
				}			
				
				byte outData[] = new byte[info.size];
				encodedData.get(outData);
				
				ByteBuffer spsPpsBuffer = ByteBuffer.wrap(outData);		
				// Only the first config buffer is saved; later config buffers take the else path,
				// keep their size and are copied to out as data.
				if (spsppsBuffer == null && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					if (spsPpsBuffer.getInt() == 0x00000001) {
						spsppsBuffer = new byte[outData.length];
						System.arraycopy(outData, 0, spsppsBuffer, 0, outData.length);
					} 
					info.size = 0;
				} else {
					boolean encoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
					if (VERBOSE) Log.d(TAG, "passed " + info.size + " bytes to decoder"
						+ (encoderDone ? " (EOS)" : ""));
				}			
				
				if(info.size != 0) {
					try {
						// IDR 帧前面加上 SPS/PPS
						if((outData[4] & 0x1f) == 5){
							byte[] buffer3 = new byte[outData.length + spsppsBuffer.length];
							System.arraycopy(spsppsBuffer, 0, buffer3, 0, spsppsBuffer.length);
							System.arraycopy(outData, 0, buffer3, spsppsBuffer.length, outData.length);
							h264Size = buffer3.length;
							System.arraycopy(buffer3, 0, out, 0, h264Size);
						}
						else
						{
							h264Size = outData.length;
							System.arraycopy(outData, 0, out, 0, h264Size);
						}
					} catch (Exception eee) {
						Log.e(TAG, eee.getMessage());
					}				
				}
				
				mediaCodec.releaseOutputBuffer(encoderStatus, false);
				
				// Stops after one real packet; any remaining output is collected by later calls.
				if (info.size != 0) {
					break;
				}
				
				// After a config buffer this waits with no timeout for the frame that follows it.
				encoderStatus = mediaCodec.dequeueOutputBuffer(info, -1);
			}
		}
		} else {
			Log.i(TAG, "input buffer  not read");
		}
		}
		catch (Throwable t) { 
			 t.printStackTrace();
			 return -1;
        }		
		endMs = System.currentTimeMillis();
		return h264Size;
	}
	
	/**
	 * The outer loop keeps the last encoder that lists video/avc, because break only leaves the
	 * inner loop. It then returns whichever of 19 (planar) or 21 (semiplanar) appears first in
	 * that codec's list, or -1 if neither does.
	 */
	public int selectVideoYuvFormat() {
		MediaCodecInfo codecInfo = null;
		String name;

		int count = MediaCodecList.getCodecCount();
		for (int i = 0; i < count; ++i) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			name = info.getName();
			if (info.isEncoder()) {
				String types[] = info.getSupportedTypes();
				for (String type : types) {
					if (videoMime.equalsIgnoreCase(type)) {
						codecInfo = info;
						Log.e("app", "Using color format " + type);
						break;
					}
				}
			}
		}
		MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(videoMime);
	    for (int i = 0; i < caps.colorFormats.length; i++) {
	        int fmt = caps.colorFormats[i];
	        
	        Log.i(TAG,String.format("color format 0x%x",fmt));
		
			 // I420格式 0x13
			if ( 19  == fmt) 
			{
				Log.i(TAG,String.format("find match color format 0x%x",fmt));
				return fmt;
			}	
				// Nv12 0x15
			if ( 21  == fmt) 
			{
				Log.i(TAG,String.format("find match color format 0x%x",fmt));
				return fmt;
			}						
	    }
	    return -1;
	}
	
	//是否支持对应色彩格式
	private boolean isSupportColorFormat(int colorFormat) {
		// Uses the same encoder-selection loop as selectVideoYuvFormat(). It logs each listed
		// format that comes before a match, then reports whether colorFormat is in the list.
		MediaCodecInfo codecInfo = null;
		String name;

		int count = MediaCodecList.getCodecCount();
		for (int i = 0; i < count; ++i) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			name = info.getName();
			if (info.isEncoder()) {
				String types[] = info.getSupportedTypes();
				for (String type : types) {
					if (videoMime.equalsIgnoreCase(type)) {
						codecInfo = info;
						Log.e("app", "Using color format " + type);
						break;
					}
				}
			}

		}

		int colorFormats[] = codecInfo.getCapabilitiesForType(videoMime).colorFormats;
		for (int i = 0; i < colorFormats.length; i++) {
			int format = colorFormats[i];
			if (format == colorFormat) {
				return true;
			}
			Log.i("h264", String.format("encoder %s supports color fomart %d", codecInfo.getName(), format));
		}
		return false;
	}

	/**
	 * Writes into the caller's array, which needs width*height*3/2 bytes, and produces the same
	 * planar Y,U,V layout as nv21ToI420. For 4x2: iSize=8 and iIndex takes 0 and 2, so V bytes
	 * from 8 and 10 land at 10 and 11, and U bytes from 9 and 11 land at 8 and 9.
	 */
	public void  NV21toI420SemiPlanar(byte[] nv21bytes, byte[] i420bytes, int width, int height) {
        int iSize = width * height;
        System.arraycopy(nv21bytes, 0, i420bytes, 0, iSize); // Y
        for (int iIndex = 0; iIndex < iSize / 2; iIndex+=2) {
        	i420bytes[iSize + iSize / 4 + iIndex / 2] = nv21bytes[iSize + iIndex]; // Cr (V)
        	i420bytes[iSize + iIndex / 2]  = nv21bytes[iSize + iIndex + 1]; // Cb (U)
        }
    }
}
