package scanner

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment

/** Hands each location fix to the scan, which uses it for the aircraft it reports. */
class LocationUpdateCallback(private val fragment: DroneScannerFragment) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        fragment.viewModel.updateLocation(result.lastLocation)
    }
}
