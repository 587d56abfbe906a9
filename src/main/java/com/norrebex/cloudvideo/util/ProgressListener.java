package com.norrebex.cloudvideo.util;

/**
 * 上传进度: 已写出的字节数, 总字节数, 是否写完。
 */
public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
