package com.welvefen.safesky.feature.mydevice

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welvefen.safesky.R

/**
 * My devices: hosts the my-device navigation graph (device lists, add, scan, GATT settings).
 */
class MyDeviceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_device)
    }
}
