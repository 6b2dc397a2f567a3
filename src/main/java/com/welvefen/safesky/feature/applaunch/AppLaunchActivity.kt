/*
 * Only inflates the launch layout; everything the start screen does comes from that layout's
 * contents.
 */
package com.welvefen.safesky.feature.applaunch

import android.os.Bundle
import com.welvefen.safesky.R
import unnamed.BaseActivity

/**
 * 冷启动页：承载启动导航图（开屏与隐私协议弹窗）。
 */
class AppLaunchActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_launch)
    }
}
