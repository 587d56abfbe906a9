package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 呼叫结束结果实体类
 */
public class StopVideoCallResult extends BaseResult {
}
