/*
 * Holds a single name string; optionListInfo keeps a list of these entries.
 */
package com.norrebex.cloudvideo.common.activity.my;

class TwoListInfo {
    private String twoInfoName;

    public String getTwoInfoName() {
        return twoInfoName;
    }

    public void setTwoInfoName(String twoInfoName) {
        this.twoInfoName = twoInfoName;
    }
}
