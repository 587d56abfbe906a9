package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 注册用户结果实体类
 */
public class RegisterUserResult extends BaseResult {

    //验证码错误
    public static final int IDENTIFY_CODE_ERROR = 7;
}
