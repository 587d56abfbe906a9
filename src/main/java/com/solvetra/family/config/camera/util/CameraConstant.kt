/*
 * Defines the camera model strings that CameraNetConfigManager matches by exact string equality,
 * so they must equal the incoming type text character for character. It also holds integer request
 * and result codes and string keys for passing camera and scan data.
 */
package com.solvetra.family.config.camera.util

/**
 * 海康摄像机型号
 */
const val CAMERA_HK_VISION = "CS-C1HC-1D1WFR-HN"

/**
 * 海康摄像机型号
 */
const val CAMERA_HK_VISION_2 = "CS-CTQ6C-3B1WFR-HN"

/**
 * npe 摄像机类型
 */
const val CAMERA_NPE = "npe"


/**
 * Description:摄像机相关常量
 */
class CameraConstant {
    /**
     * The integer codes here run 16 through 34 with no value repeated, so each code identifies one
     * request or result. A new code should stay outside that range.
     */
    companion object {
        //摄像机设置
        const val REQUEST_CREATE_OR_EDIT_STB = 23  //摄像机编辑

        /**
         * Paired with 23 above, so a reply can be matched to its request by value.
         */
        const val RESPONSE_CREATE_OR_EDIT_STB = 24  //摄像机设置RESULT

        //摄像机创建页面
        const val REQUEST_CREATE_CAMERA = 25  //摄像机添加

        /**
         * Follows the same request/result pairing as 23/24, here 25/26.
         */
        const val RESPONSE_CREATE_CAMERA = 26  //摄像机添加RESULT

        /**
         * 修改主码流音频编码方式
         */
        const val CAMERA_AV_MAIN_AUDIO_ENC = 27

        /**
         * 修改主码流码率
         */
        const val CAMERA_AV_MAIN_VIDEO_BITRATE = 28

        /**
         * 修改主码流视频编码方式
         */
        const val CAMERA_AV_MAIN_VIDEO_ENC = 29

        /**
         * 修改主码流帧率
         */
        const val CAMERA_AV_MAIN_FRAME_RATE = 30

        /**
         * 修改子码流音频编码方式
         */
        const val CAMERA_AV_CHILD_AUDIO_ENC = 31

        /**
         * 修改子码流码率
         */
        const val CAMERA_AV_CHILD_VIDEO_BITRATE = 32

        /**
         * 修改子码流视频编码方式
         */
        const val CAMERA_AV_CHILD_VIDEO_ENC = 33

        /**
         * 修改子码流帧率
         */
        const val CAMERA_AV_CHILD_FRAME_RATE = 34


        /**
         * The three flag strings differ, so equality checks tell them apart.
         */
        const val DEVICE_CHOSE_CONSTRUCT_CAMERA_CREATE_FLAG = "cameraCreateConfig"
        const val DEVICE_CHOSE_CAMERA_CAMERA_CONFIG_FLAG = "cameraConfig"

        const val DEVICE_CHOSE_CAMERA_FLAG = "camera"

        /**
         * 设备配网方式
         */
        const val DEVICE_NET_CONFIG_TYPE_KEY = "netConfigType"

        /**
         * 二维码扫描部分
         */
        const val SCANNER_RESULT_DEVICE_SN_KEY = "deviceSn"   //二维码扫描后获取到的SN
        /**
         * Read together with deviceSn and deviceType as the fields taken from a scanned code.
         */
        const val SCANNER_RESULT_PASSWORD_KEY = "password"
        const val SCANNER_RESULT_DEVICE_TYPE_KEY = "deviceType" //二维码扫描后获取到的TYPE

        /**
         * 其它
         */
        const val RESPONSE_RESULT_KEY = "result"

        //Code请求
        const val REQUEST_SCANNER_All_CODE = 16 //二维码扫描请求码
        /**
         * Codes 16–18 share one comment but differ in value, so the scan variant is known from the
         * code alone.
         */
        const val REQUEST_SCANNER_DEVICE_TYPE_CODE = 17 //二维码扫描请求码
        const val REQUEST_SCANNER_DEVICE_SN_CODE = 18  //二维码扫描请求码
        /**
         * A single result code, 19, sits beside the three scan request codes.
         */
        const val RESPONSE_SCANNER_CODE = 19

        /**
         * Codes 20–22 fill the gap directly below the camera codes that start at 23.
         */
        const val PERMISSION_REQUEST_CODE = 20
        const val REQUEST_CREATE_USER = 21  //添加用户界面
        const val RESPONSE_CREATE_USER = 22  //添加用户返回界面
    }
}
