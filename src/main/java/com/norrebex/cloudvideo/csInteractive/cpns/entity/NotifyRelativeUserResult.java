package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 通知相关用户加关注或取消关注结果实体类
 */
public class NotifyRelativeUserResult extends BaseResult {
    /**
     用户相应关系结果
     C1010010	 监护人关系已确认, 监护人加关注,被监护人也加关注,操作成功
     C1010001	 监护人关系未确认, 监护人不加关注,被监护人也不加关注,操作失败
     C1010011	 被监护人关系已删除, 监护人加关注,被监护人加关注,操作失败
     C1010021	 监护人未开通云视频开放平台, 监护人无法加关注,被监护人加关注,操作失败
     C1010022	 监护人关系已删除, 监护人无法加关注,被监护人加关注,操作失败
     */
    private String relativeResult;

    public String getRelativeResult() {
        return relativeResult;
    }

    /**
     * The result is a code string such as C1010010, so compare it as text. Returns this for
     * chaining.
     */
    public NotifyRelativeUserResult setRelativeResult(String relativeResult) {
        this.relativeResult = relativeResult;
        return this;
    }
}
