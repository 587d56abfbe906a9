package com.norrebex.cloudvideo.common.fragment.healthy;

import com.norrebex.cloudvideo.common.fragment.info.MoreWebFragment;

/**
 * AppMainActivity 的健康 tab。MoreWebFragment 就是这个页面 (本地 H5 页, 网页标签 "HealthWalk",
 * 接收 MSG_SCAN_HEALTHWALK 扫码结果), 所以直接沿用。
 */
public class HealthWalk extends MoreWebFragment {
}
