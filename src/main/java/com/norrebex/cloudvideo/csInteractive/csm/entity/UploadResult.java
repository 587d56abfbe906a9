/*
 * Add one integer code constant, UPLOAD_ERROR, to the base result type.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class UploadResult extends BaseResult {
    public static final int UPLOAD_ERROR = 7;
}
