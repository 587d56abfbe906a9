/*
 * Sends multipart uploads through one shared OkHttpClient and one static form builder that callers
 * fill before postFile. postFile appends the files, wraps the body to report written bytes, clears
 * the builder and enqueues the call. Fields added from anywhere between two postFile calls all end
 * up in the same request.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * multipart 表单上传: 先用 CreateMultipartBody() 填表单字段, 再 postFile 加上文件并发出。
 */
public class OkHttpUtil {
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Null after postFile or cleanBuilder; the next CreateMultipartBody call then starts an empty
     * form.
     */
    private static MultipartBody.Builder builder;

    /**
     * 当前表单 (multipart/form-data); 在 postFile 或 cleanBuilder 之前, 每次取到的是同一个。
     */
    public static MultipartBody.Builder CreateMultipartBody() {
        if (builder == null) {
            builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        }
        return builder;
    }

    public static void cleanBuilder() {
        builder = null;
    }

    /**
     * 取消所有进行中和排队的请求, 它们的 onFailure 收到 "Canceled"。
     */
    public static void cancelAll() {
        client.dispatcher().cancelAll();
    }

    /**
     * 把每个文件作为 "file" 部分加进当前表单, POST 到 url, 然后清空表单。
     * 上传进度报给 listener, 结果回调 callback (都在 OkHttp 的线程上)。
     */
    public static void postFile(Context context, String url, ProgressListener listener, Callback callback, File... files) {
        MultipartBody.Builder form = CreateMultipartBody();
        for (File file : files) {
            form.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        Request request = new Request.Builder()
                .url(url)
                .post(new ProgressRequestBody(form.build(), listener))
                .build();
        // The builder is dropped as soon as the body is built, so fields added afterwards go to
        // the next upload.
        cleanBuilder();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 包一层 RequestBody, 写出时统计已写的字节数。
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        ProgressRequestBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The inner body's length is known when it holds only file and field parts, so the
            // done flag turns true on the last write.
            final long total = contentLength();
            // A new counting sink is made per writeTo call, so if OkHttp writes the body again the
            // count restarts at zero.
            BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onProgress(written, total, written == total);
                }
            });
            body.writeTo(countingSink);
            // Flushing pushes the bytes still held in the Okio buffer into the real sink; without
            // it the tail of the body and the final progress call would be left out.
            countingSink.flush();
        }
    }
}
