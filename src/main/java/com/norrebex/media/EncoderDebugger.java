/*
 * Scans the device's codecs once, when debug creates the object, for an H.264 encoder, and keeps
 * the best encoder name and input color format found. getNV21Convertor then builds a converter
 * that is told whether that format is planar.
 */
package com.norrebex.media;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * 为摄像头的 NV21 预览数据挑选 H.264 编码器及其输入颜色格式:
 * 优先 YUV420SemiPlanar, 其次 YUV420Planar, 同样条件下硬件编码器 (非 OMX.google.) 优先。
 */
public class EncoderDebugger {
	private static final String MIME_TYPE = "video/avc";

	private final int mWidth;
	private final int mHeight;
	private String mEncoderName;
	private int mEncoderColorFormat;

	private EncoderDebugger(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public static EncoderDebugger debug(Context context, int width, int height) {
		EncoderDebugger debugger = new EncoderDebugger(width, height);
		debugger.findEncoder();
		return debugger;
	}

	private void findEncoder() {
		int bestScore = 0;
		for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (!info.isEncoder()) {
				continue;
			}
			for (String type : info.getSupportedTypes()) {
				if (!type.equalsIgnoreCase(MIME_TYPE)) {
					continue;
				}
				boolean hardware = !info.getName().startsWith("OMX.google.");
				for (int format : info.getCapabilitiesForType(MIME_TYPE).colorFormats) {
					int score;
					if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
						// Scores are 2 for semi-planar and 1 for planar, plus 2 for a hardware
						// codec. So a hardware planar encoder (3) beats a software semi-planar one
						// (2), and hardware semi-planar (4) beats all others.
						score = 2;
					} else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
						score = 1;
					} else {
						continue;
					}
					if (hardware) {
						score += 2;
					}
					// Strict > keeps the first codec found at each score; if none qualifies, the
					// name stays null and the format stays 0.
					if (score > bestScore) {
						bestScore = score;
						mEncoderName = info.getName();
						mEncoderColorFormat = format;
					}
				}
			}
		}
	}

	/**
	 * 没有可用编码器时为 null
	 */
	public String getEncoderName() {
		return mEncoderName;
	}

	public int getEncoderColorFormat() {
		return mEncoderColorFormat;
	}

	public NV21Convertor getNV21Convertor() {
		return new NV21Convertor(mWidth, mHeight,
				mEncoderColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
	}
}
