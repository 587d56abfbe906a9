package com.solvetra.family.config.camera.util

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Every method is a GET. The ScalarsConverterFactory in CameraRetrofitFactory hands back the raw
 * response body as a String, with no parsing. All query values use encoded = true, so they go into
 * the URL exactly as given, without percent-encoding. Callers must escape reserved characters such
 * as & or spaces themselves. Both deviceCtrl calls hit the same path and differ only in the query
 * key sent.
 */
interface CameraApi {
    /**
     * 获取摄像机当前设备状态
     * @param guid String 设备唯一Id
     */
    @GET("TAPI/ipc/getDeviceStatus")
    fun getCameraState(@Query(value = "guid",encoded = true) guid:String): Observable<String>

    /**
     * 控制摄像机当前设备状态
     * @param guid String 设备唯一Id
     * @param storageFormat 格式化参数
     */
    @GET("TAPI/ipc/deviceCtrl")
    fun formatCameraState(@Query(value = "guid",encoded = true) guid:String,
                          @Query(value = "storageFormat",encoded = true) storageFormat:String): Observable<String>
    /**
     * 控制摄像机当前设备状态
     * @param guid String 设备唯一Id
     * @param rotation 旋转参数
     */
    @GET("TAPI/ipc/deviceCtrl")
    fun reverseCameraState(@Query(value = "guid",encoded = true) guid:String,
                           @Query(value = "rotation",encoded = true) rotation:String): Observable<String>
    /**
     * 获取摄像机当前版本
     * @param guid String 设备唯一Id
     */
    @GET("TAPI/ipc/ipcDeviceInfoQuery")
    fun getCameraDeviceVersion(@Query(value = "guid",encoded = true) guid:String): Observable<String>


    /**
     * 获取摄像机可更新最新版本
     * @param hardVersion String 硬件版本
     */
    @GET("TAPI/ipc/ipcLocalInfoQuery")
    fun getWebCameraVersion(@Query(value = "hardVersion",encoded = true) hardVersion:String): Observable<String>

    /**
     * 更新摄像机版本
     * @param guid String 设备唯一Id
     * @param deviceType 设备类型
     * @param manufacturer 厂商
     * @param firmwareVersion 版本号
     * @param httpPath 下载地址
     */
    @GET("TAPI/ipc/ipcUpgrade")
    fun upDateCameraDevice(@Query(value = "guid",encoded = true) guid:String,
                           @Query(value = "deviceType",encoded = true) deviceType:String,
                           @Query(value = "manufacturer",encoded = true) manufacturer:String,
                           @Query(value = "firmwareVersion",encoded = true) firmwareVersion:String,
                           @Query(value = "httpPath",encoded = true) httpPath:String): Observable<String>
}
