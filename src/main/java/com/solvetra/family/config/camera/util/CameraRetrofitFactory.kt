/*
 * Builds CameraApi clients for a camera reached by IP and path prefix, through one lazily created
 * singleton. getApi forms the base URL with httpHead and reuses the cached Retrofit until that URL
 * changes. On a change it rebuilds with a new OkHttpClient carrying body logging and 15-second
 * timeouts. Replies arrive as raw strings wrapped in RxJava2 Observables.
 */
package com.solvetra.family.config.camera.util

import android.util.Log
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class CameraRetrofitFactory private constructor() {

    /**
     * Changes together with mBaseUrl only inside getApi, which takes no lock.
     */
    private var retrofit: Retrofit? = null
    private var mBaseUrl: String? = null
    private val TAG = "CameraRetrofitUtils"
    /**
     * Seconds, applied separately to connect, read and write.
     */
    private val mTimeOut = 15L

    private fun initOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> Log.i("RetrofitUtil","retrofitBack = $message") })
        // BODY logs headers and full bodies of every request and reply.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .connectTimeout(mTimeOut, TimeUnit.SECONDS)
            .readTimeout(mTimeOut, TimeUnit.SECONDS)
            .writeTimeout(mTimeOut, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 拼接接口前缀
     * @param [ip] String ip地址
     * @param [project] String 路径前缀
     * @return String
     */
    private fun httpHead(ip:String,project:String): String {
        val sb = StringBuffer()
        sb.append("http://")
        sb.append(ip)
        sb.append("/")
        sb.append(project)
        sb.append("/")
        Log.d(TAG, "HttpHead: $sb")
        return sb.toString()
    }


    fun getApi(ip:String,project:String): CameraApi {
        val url = httpHead(ip,project)
        // Comparison is on the whole built string, so switching between two cameras rebuilds
        // Retrofit and its client on each switch.
        if (retrofit == null || mBaseUrl != url) {
            mBaseUrl = url
            retrofit = Retrofit.Builder()
                .baseUrl(url)//设置 Base地址
                .client(initOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        // Each call returns a new CameraApi proxy backed by the Retrofit for the current base URL.
        return retrofit!!.create(CameraApi::class.java)
    }

    companion object {
        /**
         * SYNCHRONIZED makes construction happen once across threads; later getApi calls are not
         * synchronized.
         */
        val instance: CameraRetrofitFactory by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CameraRetrofitFactory() }
    }
}
