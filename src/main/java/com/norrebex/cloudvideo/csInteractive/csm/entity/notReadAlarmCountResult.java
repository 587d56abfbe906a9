package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 未读报警数量查询结果实体类（只有结果码）
 */
public class notReadAlarmCountResult extends BaseResult {
}
