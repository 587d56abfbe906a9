/*
 * Base activity whose subclasses supply initContent and initData; it also exposes the system
 * status bar height, looked up by resource name on each read.
 */
package com.solvetra.family.config.camera.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * 配网界面的基类: onCreate 里先 initContent(设置布局), 再 initData(初始化控件和数据).
 */
abstract class CameraConfigBaseActivity : AppCompatActivity() {

    /**
     * 状态栏高度(px), 取系统的 status_bar_height; 取不到时为 0.
     */
    val statusBarHeight: Int
        get() {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initContent runs first, so views set up there exist when initData runs; only initContent
        // receives savedInstanceState.
        initContent(savedInstanceState)
        initData()
    }

    abstract fun initContent(savedInstanceState: Bundle?)

    abstract fun initData()
}
