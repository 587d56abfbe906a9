package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 更新群组通话记录刷新时间结果实体类
 */
public class UpdateLastRequestTimeResult extends BaseResult {
}
