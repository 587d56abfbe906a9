/*
 * Stand-in for the native library libx264.148.so, loaded by System.loadLibrary("x264.148")
 * in com.norrebex.media. It exports nothing: the JNI entry points are in enrichmedia.c,
 * the library every native class of com.norrebex.media loads last.
 */
