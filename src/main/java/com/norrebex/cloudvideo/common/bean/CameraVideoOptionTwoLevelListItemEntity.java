package com.norrebex.cloudvideo.common.bean;

/**
 * One second-level option under a CameraVideoOptionOneLevelListItemEntity: the name shown and,
 * where it differs, the value sent to the camera (null when the shown name is the value).
 */
public class CameraVideoOptionTwoLevelListItemEntity {

    private String twoInfoName;
    private String enTwoInfoName;

    public CameraVideoOptionTwoLevelListItemEntity(String twoInfoName) {
        this.twoInfoName = twoInfoName;
    }

    public CameraVideoOptionTwoLevelListItemEntity(String twoInfoName, String enTwoInfoName) {
        this.twoInfoName = twoInfoName;
        this.enTwoInfoName = enTwoInfoName;
    }

    public String getTwoInfoName() {
        return twoInfoName;
    }

    public String getEnTwoInfoName() {
        return enTwoInfoName;
    }
}
