/*
 * Plain holder that pairs a top-level name with a chosen content string and a list of TwoListInfo
 * entries. Its accessors store and return references as given, with no copying or validation.
 */
package com.norrebex.cloudvideo.common.activity.my;

import java.util.List;

public class optionListInfo {

    private String oneInfoName;
    private String selectContent;//保存内容选项
    private List<TwoListInfo> TwoListInfos; //保存item中有两区的信内容

    public String getOneInfoName() {
        return oneInfoName;
    }

    public void setOneInfoName(String oneInfoName) {
        this.oneInfoName = oneInfoName;
    }

    public String getSelectContent() {
        return selectContent;
    }

    public void setSelectContent(String selectContent) {
        this.selectContent = selectContent;
    }

    public List<TwoListInfo> getTwoListInfos() {
        return TwoListInfos;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getTwoListInfos.
     */
    public void setTwoListInfos(List<TwoListInfo> twoListInfos) {
        TwoListInfos = twoListInfos;
    }
}
