package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 拒绝视频呼叫结果实体类
 */
public class RejectVideoCallResult extends BaseResult {
}
