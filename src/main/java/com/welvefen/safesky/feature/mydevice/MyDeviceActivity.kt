package com.welvefen.safesky.feature.mydevice

import android.os.Bundle
import com.welvefen.safesky.R
import unnamed.BaseActivity

/**
 * My devices: hosts the my-device navigation graph (device lists, add, scan, GATT settings).
 */
class MyDeviceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_device)
    }
}
