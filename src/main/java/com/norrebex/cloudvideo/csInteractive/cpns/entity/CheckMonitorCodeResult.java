package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 校验监控码结果实体类
 */
public class CheckMonitorCodeResult extends BaseResult {

    //监控码信息错误时提供的错误码
    public static final int MATCH_FAILURE_INFO = 7;

}
