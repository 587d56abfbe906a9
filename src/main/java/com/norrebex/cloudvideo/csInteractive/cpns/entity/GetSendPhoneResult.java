/*
 * Collects phone strings in a list that starts empty.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class GetSendPhoneResult extends BaseResult {
    private List<String> sendphone = new ArrayList<>();

    /**
     * Appends rather than replaces, so each call, duplicates included, adds one entry.
     */
    public void setSendphone(String sendphone) {
        this.sendphone.add(sendphone);
    }

    public List<String> getSendphone() {
        return sendphone;
    }
}
