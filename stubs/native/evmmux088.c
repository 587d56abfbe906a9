/*
 * Stand-in for the native library libevmmux088.so, loaded by System.loadLibrary("evmmux088")
 * in com.norrebex.media. It exports nothing: the JNI entry points are in enrichmedia.c,
 * the library every native class of com.norrebex.media loads last.
 */
