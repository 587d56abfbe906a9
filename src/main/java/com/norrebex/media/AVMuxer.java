/*
 * Declares native methods for a muxer that takes video packets and PCM audio and sends them to a
 * URL given through setMuxUrl. Each method returns an int from native code. The static block loads
 * five native libraries when the class is first initialized, before any native method can be
 * bound. A failed load throws UnsatisfiedLinkError at that point.
 */
package com.norrebex.media;

public class AVMuxer {
    /**
     * Public and left for native code. No Java code here writes it.
     */
    public String msgFromJni = "";
    
    static {
        System.loadLibrary("x264.148");
        System.loadLibrary("yuv");
        System.loadLibrary("openh264");
        System.loadLibrary("evmmux088");
        System.loadLibrary("enrichmedia");
    }
    public native int startMux();
    public native int stopMux();

    public native int setPlatformID(int dstPlatform);
    public native int setMuxUrl(String pushUrl);
    public native int setVideoAttr(int width, int height, int fps, int bitRate, int iKeyFrameInterval, int profile);
    public native int setAudioAttr(int sampleRate, int nbChannels, int bitPerSample);
    
    public native int writeVideoPacket(byte[] framedata, int framesize, int framesenttime, int frametype, int unused);
	public native int writeAudioPcmData(short[] framedata, int framesize, int framesenttime, int frametype, int unused);

	public native int updateVideoRotation(int degree);

	public native int setMute(boolean bMute);
}
