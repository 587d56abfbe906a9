package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 删除视频通话结果实体类
 */
public class DelHistoryVideoCallInfo extends BaseResult {
}
