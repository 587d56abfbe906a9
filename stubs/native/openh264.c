/*
 * Stand-in for the native library libopenh264.so, loaded by System.loadLibrary("openh264")
 * in com.norrebex.media. It exports nothing: the JNI entry points are in enrichmedia.c,
 * the library every native class of com.norrebex.media loads last.
 */
