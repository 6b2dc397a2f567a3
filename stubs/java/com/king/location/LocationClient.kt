// Stand-in for the jenly1314 location library (not served here): only the members this app calls.
// It asks android.location.LocationManager for fixes from the best enabled provider that fits the
// option, on the main thread; failures go to the exception listener.
@file:Suppress("DEPRECATION")

package com.king.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Looper

class LocationClient(context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var option = LocationOption()
    private var locationListener: OnLocationListener? = null
    private var exceptionListener: OnExceptionListener? = null

    /** Forwards each fix to the app's listener and stops after the first when once-location is set. */
    private val updates = object : OnLocationListener() {
        override fun onLocationChanged(location: Location) {
            if (option.isOnceLocation) stopLocation()
            locationListener?.onLocationChanged(location)
        }
    }

    var isStarted: Boolean = false
        private set

    fun getLocationOption(): LocationOption = option

    fun setLocationOption(option: LocationOption) {
        this.option = option
    }

    fun setOnLocationListener(listener: OnLocationListener?) {
        locationListener = listener
    }

    fun setOnLocationListener(listener: (Location) -> Unit) {
        locationListener = object : OnLocationListener() {
            override fun onLocationChanged(location: Location) = listener(location)
        }
    }

    fun setOnExceptionListener(listener: OnExceptionListener?) {
        exceptionListener = listener
    }

    @SuppressLint("MissingPermission")
    fun startLocation() {
        if (isStarted) return
        val criteria = Criteria().apply {
            accuracy = option.accuracy
            powerRequirement = option.powerRequirement
        }
        val provider = locationManager.getBestProvider(criteria, true)
        if (provider == null) {
            exceptionListener?.onException(ERROR_NO_PROVIDER, IllegalStateException("No location provider is enabled"))
            return
        }
        try {
            isStarted = true
            locationManager.requestLocationUpdates(provider, option.minTime, 0f, updates, Looper.getMainLooper())
        } catch (e: SecurityException) {
            isStarted = false
            exceptionListener?.onException(ERROR_NO_PERMISSION, e)
        } catch (e: IllegalArgumentException) {
            isStarted = false
            exceptionListener?.onException(ERROR_NO_PROVIDER, e)
        }
    }

    fun stopLocation() {
        if (!isStarted) return
        isStarted = false
        locationManager.removeUpdates(updates)
    }

    fun interface OnExceptionListener {
        fun onException(errorCode: Int, e: Exception)
    }

    companion object {
        /** No enabled provider fits the option. */
        const val ERROR_NO_PROVIDER = 1

        /** The app lacks the location permission. */
        const val ERROR_NO_PERMISSION = 2
    }
}
