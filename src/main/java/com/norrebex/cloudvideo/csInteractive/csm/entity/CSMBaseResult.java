package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 聚安云基础数据实体类
 */
public class CSMBaseResult extends BaseResult {
}
