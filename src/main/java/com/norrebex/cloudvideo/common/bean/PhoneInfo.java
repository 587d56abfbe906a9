package com.norrebex.cloudvideo.common.bean;

/**
 * @描述 手机通讯录联系人
 * Only named as the element type of AddFamilyFriend.info_lists; nothing reads or fills it yet.
 */
public class PhoneInfo {
}
