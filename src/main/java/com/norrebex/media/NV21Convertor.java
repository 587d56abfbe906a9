package com.norrebex.media;

/**
 * 摄像头 NV21 数据到 EncoderDebugger 选定的编码器输入格式 (SemiPlanar: NV12, Planar: I420) 的转换参数。
 */
public class NV21Convertor {
	private final int mWidth;
	private final int mHeight;
	private final boolean mPlanar;

	NV21Convertor(int width, int height, boolean planar) {
		mWidth = width;
		mHeight = height;
		mPlanar = planar;
	}
}
