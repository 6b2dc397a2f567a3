/*
 * Publishes uavStatus as read-only LiveData over a private mutable holder; the holder is created
 * without a value, so observers receive nothing until one is set.
 */
package com.welvefen.safesky.feature.mydevice.uav

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import device.DeviceRepository
import repository.AppRepository

class UVAViewModel(
    private val uavRepository: DeviceRepository,
    private val appRepository: AppRepository
) : ViewModel() {
    private val mutableUavStatus: MutableLiveData<Any?> = MutableLiveData()
    val uavStatus: LiveData<Any?> = mutableUavStatus
}
