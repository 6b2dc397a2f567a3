/*
 * Runs a camera capture flow from a fragment: it checks or requests the CAMERA permission, takes a
 * picture into a file from CaptureFileManager, and on a non-empty result starts
 * OneClickScanSkyActivity with the file path and the newest last known location. launch stores the
 * caller's callbacks, then control goes either straight to startCapture or through the permission
 * result into startCapture, and finally through the capture result into onCaptureResult.
 * pendingOutput holds the file of the capture in flight. The notify methods read and clear the
 * callbacks so each fires at most once per launch.
 */
package com.welvefen.safesky.feature.dronescanner

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import unnamed.Log2

class PhotoCaptureHelper(
    caller: ActivityResultCaller,
    private val contextProvider: () -> Context?,
) {

    companion object {
        private val TAG = PhotoCaptureHelper::class.java.simpleName

        fun create(fragment: Fragment): PhotoCaptureHelper {
            return PhotoCaptureHelper(
                caller = fragment,
                contextProvider = { fragment.context }
            )
        }
    }

    /**
     * Both launchers are registered at construction. AndroidX only accepts registration before the
     * caller reaches the STARTED state, so the helper must be built before then.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = caller.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onCameraPermissionResult(isGranted)
    }

    private val captureLauncher: ActivityResultLauncher<Uri> = caller.registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { isSuccess ->
        onCaptureResult(isSuccess)
    }

    private var pendingOutput: CaptureFileManager.CaptureOutput? = null
    private var onSuccess: (() -> Unit)? = null
    private var onFailure: (() -> Unit)? = null
    private var onPermissionResult: ((granted: Boolean) -> Unit)? = null

    fun launch(
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
        onPermissionResult: ((Boolean) -> Unit)?,
    ) {
        // Returns without touching the earlier callbacks while a capture result is still
        // outstanding.
        if (pendingOutput != null) return

        // Callbacks are stored before any failure check so that notifyFailure below can reach
        // them.
        this.onSuccess = onSuccess
        this.onFailure = onFailure
        this.onPermissionResult = onPermissionResult

        val context = contextProvider()
        if (context == null) {
            Log2.error(TAG, "Launch failed: context is null.")
            notifyFailure()
            return
        }

        if (!hasCameraPermission(context)) {
            // The permission callback gets true as the system request starts and false when its
            // result comes back, whether or not access was granted.
            notifyPermissionResult(true)
            permissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }

        startCapture(context)
    }

    fun release() {
        // Nothing to release.
    }

    private fun hasCameraPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun startCapture(context: Context) {
        val output = CaptureFileManager.createCaptureOutput(context) ?: run {
            Log2.error(TAG, "Launch failed: createCaptureOutput returned null.")
            notifyFailure()
            return
        }

        // Set before launching so that onCaptureResult can find the file. If launching throws, the
        // file is deleted and this is cleared again.
        pendingOutput = output

        try {
            captureLauncher.launch(output.uri)
        } catch (t: Throwable) {
            deleteFileQuietly(output.file)
            pendingOutput = null

            Log2.error(
                TAG,
                "Launch failed when invoking TakePicture launcher: ${t.message}"
            )

            notifyFailure()
        }
    }

    private fun onCameraPermissionResult(isGranted: Boolean) {
        notifyPermissionResult(false)

        if (!isGranted) {
            Log2.info(TAG, "Camera permission denied.")
            notifyFailure()
            return
        }

        val context = contextProvider()
        if (context == null) {
            Log2.error(TAG, "Permission granted but context is null.")
            notifyFailure()
            return
        }

        startCapture(context)
    }

    private fun onCaptureResult(isSuccess: Boolean) {
        val output = pendingOutput
        // Cleared before anything else so that a new launch is accepted even if a callback below
        // starts one.
        pendingOutput = null

        if (output == null) {
            notifyFailure()
            return
        }

        // Success needs both the reported flag and a file that exists with a length above zero;
        // anything else deletes the file.
        if (isSuccess && isCaptureValid(output.file)) {
            CaptureFileManager.setLastSourcePath(output.file)

            val context = contextProvider()
            // Without a context the file is kept and recorded as the last source path, but only
            // onFailure fires.
            if (context == null) {
                notifyFailure()
                return
            }

            val location = getLastKnownLocation(context)

            notifySuccess()

            // Latitude and longitude are both null when no location was found.
            OneClickScanSkyActivity.launch(
                context = context,
                imageUri = output.file.absolutePath,
                imageLatitude = location?.latitude,
                imageLongitude = location?.longitude
            )

            // notifySuccess clears onSuccess and onPermissionResult but not onFailure, so
            // onFailure is dropped here.
            onFailure = null

            return
        }

        deleteFileQuietly(output.file)

        Log2.info(
            TAG,
            "User cancelled taking photo or captured file is invalid."
        )

        notifyFailure()
    }

    private fun isCaptureValid(file: java.io.File): Boolean {
        return file.exists() && file.length() > 0L
    }

    private fun deleteFileQuietly(file: java.io.File) {
        runCatching {
            if (file.exists()) {
                file.delete()
            }
        }
    }

    private fun notifyPermissionResult(granted: Boolean) {
        onPermissionResult?.invoke(granted)

        if (!granted) {
            onPermissionResult = null
        }
    }

    private fun notifySuccess() {
        // The field is cleared before the callback runs, so a callback that calls launch again
        // keeps its new callbacks.
        val callback = onSuccess
        onSuccess = null
        onPermissionResult = null

        callback?.invoke()
    }

    private fun notifyFailure() {
        onSuccess = null

        val callback = onFailure
        onFailure = null
        onPermissionResult = null

        callback?.invoke()
    }

    // region Location

    private fun hasLocationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The permission check happens in hasLocationPermission, which lint does not follow, so the
     * warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    private fun getLastKnownLocation(context: Context): Location? {
        if (!hasLocationPermission(context)) return null

        val locationManager = context.getSystemService(Context.LOCATION_SERVICE)
            as? LocationManager
            ?: return null

        val providers = listOf(
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER
        )

        // Providers that throw or have no fix drop out, and the fix with the largest time wins. A
        // GPS fix at time 1000 and a network fix at 5000 give the network fix; with no fix at all
        // the result is null.
        return providers
            .mapNotNull { provider ->
                runCatching {
                    locationManager.getLastKnownLocation(provider)
                }.getOrNull()
            }
            .maxByOrNull { it.time }
    }

    // endregion
}
