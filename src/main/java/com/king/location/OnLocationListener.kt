/*
 * Supplies empty provider and status callbacks, so subclasses of this LocationListener need only
 * implement the location update callback.
 */
package com.king.location

import android.location.LocationListener
import android.os.Bundle

open abstract class OnLocationListener : LocationListener{

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

}
