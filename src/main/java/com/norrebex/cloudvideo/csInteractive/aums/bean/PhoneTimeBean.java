/*
 * Extends BaseResult with one integer, the remaining time, whose setter returns the object so it
 * can be chained.
 */
package com.norrebex.cloudvideo.csInteractive.aums.bean;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class PhoneTimeBean extends BaseResult {

    private int remainingTime;

    public int getRemainingTime() {
        return remainingTime;
    }

    public PhoneTimeBean setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
        return this;
    }

}
