/*
 * Describes one entry of a two-level option list: two name strings, the chosen content as a
 * string, and a list of second-level entries beneath it. It is a plain mutable holder with no
 * checks, so any field, including the list, may be null until its setter is called.
 */
package com.norrebex.cloudvideo.common.bean;

import java.util.List;

public class CameraVideoOptionOneLevelListItemEntity {


    private String enOneInfoName;
    private String oneInfoName;
    private String selectContent;

    public String getEnOneInfoName() {
        return enOneInfoName;
    }

    public void setEnOneInfoName(String enOneInfoName) {
        this.enOneInfoName = enOneInfoName;
    }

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

    private List<CameraVideoOptionTwoLevelListItemEntity> TwoListInfos;

    public List<CameraVideoOptionTwoLevelListItemEntity> getTwoListInfos() {
        return TwoListInfos;
    }

    public void setTwoListInfos(List<CameraVideoOptionTwoLevelListItemEntity> twoListInfos) {
        TwoListInfos = twoListInfos;
    }
}
