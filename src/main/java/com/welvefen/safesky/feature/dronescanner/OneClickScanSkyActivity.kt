/*
 * Screen that turns a captured photo into a shareable sky-scan card. onCreate reads the photo path
 * and, if both coordinates are present, the point. runScan then gathers satellite counts and
 * weather texts, a map snapshot and the composed card, in that order. requestSharePackage runs the
 * four satellite counts and the point weather concurrently and fills the text views. The finished
 * bitmap and its saved file enable save and share. Each of those actions shows a toast while its
 * data is still missing.
 */
package com.welvefen.safesky.feature.dronescanner

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapSnapshotOptions
import com.mapbox.maps.Size
import com.mapbox.maps.SnapshotOverlayOptions
import com.mapbox.maps.Snapshotter
import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.weather.NavigationSystem
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.network.ApiResult
import com.welvefen.safesky.databinding.ActivityOneClickScanSkyBinding
import java.io.File
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import unnamed.BaseActivity
import unnamed.Log2
import unnamed.RequestPriority
import unnamed.SelectionFactory
import unnamed.WeatherRepository

/**
 * Result of the one-click sky scan for a photo just taken: the visible satellites of GPS, GLONASS,
 * Galileo and BeiDou and the weather at the photo's place, composed with the photo and a map
 * snapshot into a share card that can be shared or saved.
 */
class OneClickScanSkyActivity : BaseActivity() {
    /**
     * Supplies satellite preferences, point weather and the version value used by the scan.
     */
    @Inject
    lateinit var weatherRepository: WeatherRepository

    private lateinit var binding: ActivityOneClickScanSkyBinding

    /**
     * Set only after a card was composed; null makes saving show the preparing toast.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * Written after the bitmap, so share stays unavailable a little longer than save.
     */
    private var shareFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOneClickScanSkyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnClose.setOnClickListener { finish() }
        binding.btnSave.setOnClickListener { saveBitmapToGallery() }
        binding.btnShare.setOnClickListener { shareImage() }

        // The extra holds a file path; it is later opened with File(it).
        val imagePath = intent.getStringExtra(EXTRA_IMAGE_URI)
        // Both coordinates are needed; a photo without a fix gets no satellites, weather or map.
        val point = if (intent.hasExtra(EXTRA_IMAGE_LATITUDE) && intent.hasExtra(EXTRA_IMAGE_LONGITUDE)) {
            // fromLngLat takes longitude first.
            Point.fromLngLat(
                intent.getDoubleExtra(EXTRA_IMAGE_LONGITUDE, 0.0),
                intent.getDoubleExtra(EXTRA_IMAGE_LATITUDE, 0.0),
            )
        } else {
            null
        }
        // Runs in lifecycleScope, so the whole scan is cancelled if the activity is destroyed.
        lifecycleScope.launch { runScan(imagePath, point) }
    }

    private suspend fun runScan(imagePath: String?, point: Point?) {
        // Without a point every value is "--" and the no-location status is shown. That status is
        // kept, because the done text below is set only when a point exists.
        val texts = if (point != null) {
            coroutineScope { pointLookup(this@OneClickScanSkyActivity, point) }
        } else {
            binding.tvStatus.setText(R.string.one_click_scan_sky_no_location)
            ShareImageComposer.ShareTexts(
                windSpeed = NO_VALUE, uvIndex = NO_VALUE, kpIndex = NO_VALUE, satelliteCount = NO_VALUE,
                beidouCount = "北斗: $NO_VALUE", gpsCount = "GPS: $NO_VALUE",
                galileoCount = "伽利略: $NO_VALUE", glonassCount = "GLONASS: $NO_VALUE",
            )
        }
        // The snapshot step also runs when point is null.
        val snapshot = coroutineScope { pointSnapshot(point, this@OneClickScanSkyActivity) }
        // Composing runs off the main thread. A null image path yields a null bitmap, which ends
        // in the failed status.
        val bitmap = withContext(Dispatchers.Default) {
            imagePath?.let {
                ShareImageComposer.composeImage(this@OneClickScanSkyActivity, File(it), null, null, null, texts, snapshot)
            }
        }
        binding.progress.visibility = View.GONE
        if (bitmap == null) {
            Log2.error(TAG, "Compose failed: no captured photo at $imagePath")
            binding.tvStatus.setText(R.string.one_click_scan_sky_failed)
            return
        }
        shareBitmap = bitmap
        // The file is written on the IO dispatcher.
        shareFile = withContext(Dispatchers.IO) { CaptureFileManager.saveShareBitmap(this@OneClickScanSkyActivity, bitmap) }
        binding.ivShareCard.setImageBitmap(bitmap)
        if (point != null) binding.tvStatus.setText(R.string.one_click_scan_sky_done)
        binding.btnSave.isEnabled = true
        // Buttons are enabled only here, after a successful compose.
        binding.btnShare.isEnabled = true
    }

    /** Scans the sky over the point at the weather height, which stands for the flight height. */
    suspend fun resolveShareTextsForPoint(point: Point): ShareImageComposer.ShareTexts = coroutineScope {
        // The time is taken at the moment of the call, so each call scans for the current moment.
        scan(
            this@OneClickScanSkyActivity,
            point.latitude(),
            point.longitude(),
            System.currentTimeMillis(),
            weatherRepository.getVersion().toDouble(),
        )
    }

    /** Runs the four satellite scans and the point weather together and shows their results. */
    suspend fun requestSharePackage(
        latitude: Double,
        longitude: Double,
        altitudeMeters: Double,
        timestampMs: Long,
        aglMeters: Double,
    ): ShareImageComposer.ShareTexts = coroutineScope {
        // Five children of one coroutineScope run at once. If one throws, the others are cancelled
        // and the error propagates. requestPointWeather catches its own errors, so a weather
        // failure only yields null.
        val activity = this@OneClickScanSkyActivity
        val gps = async { scanGps(activity, latitude, longitude, altitudeMeters, timestampMs, aglMeters) }
        val glonass = async { scanGlonass(activity, latitude, longitude, altitudeMeters, timestampMs, aglMeters) }
        val galileo = async { scanGalileo(activity, latitude, longitude, altitudeMeters, timestampMs, aglMeters) }
        val beidou = async { scanBeidou(activity, latitude, longitude, altitudeMeters, timestampMs, aglMeters) }
        // The height is the rounded AGL, so 120.6 m becomes 121.
        val weather = async { requestPointWeather(latitude, longitude, aglMeters.roundToInt()) }

        // The results are awaited in a fixed order, but all five requests are already running, so
        // the order costs no time.
        val gpsCount = gps.await()
        val glonassCount = glonass.await()
        val galileoCount = galileo.await()
        val beidouCount = beidou.await()
        val params = weather.await()
        val counts = listOf(gpsCount, glonassCount, galileoCount, beidouCount)
        // A system whose TLE could not be had shows no count and adds nothing to the total.
        val total = if (counts.all { it == null }) NO_VALUE else counts.sumOf { it ?: 0 }.toString()
        // A mean wind of 3.6 shows as "4m/s". A NaN wind would make roundToInt throw.
        val windSpeed = params?.meanWind?.let { "${it.roundToInt()}m/s" } ?: NO_VALUE
        val uvIndex = params?.maxUvi?.toString() ?: NO_VALUE
        val kpIndex = params?.kpIndex?.toString() ?: NO_VALUE

        // Writes to views, so this must run on the main thread.
        binding.tvGps.text = getString(R.string.one_click_scan_sky_satellites, "GPS", gpsCount?.toString() ?: NO_VALUE)
        binding.tvGlonass.text = getString(R.string.one_click_scan_sky_satellites, "GLONASS", glonassCount?.toString() ?: NO_VALUE)
        binding.tvGalileo.text = getString(R.string.one_click_scan_sky_satellites, "伽利略", galileoCount?.toString() ?: NO_VALUE)
        binding.tvBeidou.text = getString(R.string.one_click_scan_sky_satellites, "北斗", beidouCount?.toString() ?: NO_VALUE)
        binding.tvWeather.text = getString(R.string.one_click_scan_sky_weather, windSpeed, uvIndex, kpIndex)

        // The per-system texts carry their label, for example "GPS: 8" or "GPS: --".
        ShareImageComposer.ShareTexts(
            windSpeed = windSpeed,
            uvIndex = uvIndex,
            kpIndex = kpIndex,
            satelliteCount = total,
            beidouCount = "北斗: ${beidouCount ?: NO_VALUE}",
            gpsCount = "GPS: ${gpsCount ?: NO_VALUE}",
            galileoCount = "伽利略: ${galileoCount ?: NO_VALUE}",
            glonassCount = "GLONASS: ${glonassCount ?: NO_VALUE}",
        )
    }

    /**
     * Visible satellites of one system for an observer at the altitude plus the height above
     * ground, above the cutoff angle of the satellite settings; null when the count failed.
     */
    suspend fun requestSatelliteCount(
        navigationSystem: NavigationSystem,
        latitude: Double,
        longitude: Double,
        altitudeMeters: Double,
        timestampMs: Long,
        currentAglMeters: Double,
    ): Int? {
        // Uses 15 degrees when there are no preferences or no cutoff set.
        val cutoffAngle = weatherRepository.getSatellitePreferences()?.cutoffAngle ?: 15
        // The observer height is altitude plus AGL, so 50 m and 120 m give 170 m.
        return weatherRepository.fetchWeatherAt(
            navigationSystem,
            latitude,
            longitude,
            altitudeMeters + currentAglMeters,
            timestampMs,
            cutoffAngle.toDouble(),
        )
    }

    /** Weather at the point for the current half-hour step; null when the request failed. */
    private suspend fun requestPointWeather(latitude: Double, longitude: Double, heightMeters: Int): ParamsData? {
        // Cancellation is rethrown so it still stops the parent scope; any other exception is
        // logged and becomes null.
        val result = try {
            // Params are cached and served for the repository's current location only.
            weatherRepository.setLocation(latitude, longitude)
            // Asks for the day starting at today's midnight at the current offset, with only wind,
            // UV and Kp, and accepts a partial response.
            weatherRepository.requestParams(
                latitude,
                longitude,
                SelectionFactory.todayMidnight(),
                SelectionFactory.currentOffset(),
                heightMeters,
                listOf(WeatherKey.MeanWind, WeatherKey.Uvi, WeatherKey.KpIndex),
                false,
                acceptPartialResponse = true,
                priority = RequestPriority.Foreground,
            )
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            Log2.error(TAG, "Point weather failed: ${e.message}")
            null
        }
        // Any result that is not Success gives null.
        return (result as? ApiResult.Success)?.data
    }

    /** Map snapshot centred on the point, sized for the card's map window. */
    suspend fun captureSnapshot(point: Point): Bitmap? = suspendCancellableCoroutine { continuation ->
        val snapshotterRef = Ref.ObjectRef<Snapshotter?>()
        // The handler gets the holder, not the snapshotter, because the snapshotter is created
        // afterwards.
        continuation.invokeOnCancellation(SnapshotCancelHandler(lifecycleScope, snapshotterRef))
        // A 456 × 250 size at pixel ratio 2 gives a 912 × 500 pixel image.
        val options = MapSnapshotOptions.Builder()
            .size(Size(456f, 250f))
            .pixelRatio(2f)
            .build()
        val snapshotter = Snapshotter(this, options, SnapshotOverlayOptions(false, false))
        snapshotter.setStyleUri(SNAPSHOT_STYLE)
        // Centred on the point at zoom 14.
        snapshotter.setCamera(CameraOptions.Builder().center(point).zoom(14.0).build())
        snapshotterRef.element = snapshotter
        // The coroutine stays suspended until the callback resumes the continuation or the call is
        // cancelled.
        snapshotter.start(null, SnapshotContinuationCallback(continuation))
    }

    /**
     * Shares the saved file, not the bitmap; a null file means the card is not ready yet.
     */
    private fun shareImage() {
        val file = shareFile
        if (file == null) {
            showToast("正在准备分享图，请稍后")
            return
        }
        // The authority must match the manifest's FileProvider, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getString(R.string.one_click_scan_sky_share)))
    }

    /**
     * Saves the card as a JPEG at quality 100 through MediaStore.
     */
    private fun saveBitmapToGallery() {
        val bitmap = shareBitmap
        if (bitmap == null) {
            showToast("正在准备分享图，请稍后")
            return
        }
        // Below API 29 the gallery insert needs the storage permission.
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Only asks for the permission and returns; this call saves nothing.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }
        val contentValues = ContentValues().apply {
            // The millisecond time keeps each saved file's name distinct.
            put(MediaStore.Images.Media.DISPLAY_NAME, "one_click_scan_sky_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        try {
            // A null URI means the insert failed, and the failure toast is shown.
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri == null) {
                showToast("分享图保存失败")
                return
            }
            contentResolver.openOutputStream(uri)?.use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }
            showToast("分享图已保存至相册")
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("分享图保存失败")
        }
    }

    private fun showToast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    companion object {
        val TAG: String = OneClickScanSkyActivity::class.java.simpleName

        // The same keys are written by launch and read in onCreate.
        private const val EXTRA_IMAGE_URI = "imageUri"
        private const val EXTRA_IMAGE_LATITUDE = "imageLatitude"
        private const val EXTRA_IMAGE_LONGITUDE = "imageLongitude"
        private const val SNAPSHOT_STYLE = "mapbox://styles/mapbox/satellite-streets-v12"
        // Shown wherever a value could not be had.
        private const val NO_VALUE = "--"

        /** Opens the scan for a photo file; the coordinates are where it was taken, if known. */
        fun launch(context: Context, imageUri: String, imageLatitude: Double?, imageLongitude: Double?) {
            val intent = Intent(context, OneClickScanSkyActivity::class.java)
                .putExtra(EXTRA_IMAGE_URI, imageUri)
            // Coordinates are added only as a pair, matching onCreate's check that both extras
            // exist.
            if (imageLatitude != null && imageLongitude != null) {
                intent.putExtra(EXTRA_IMAGE_LATITUDE, imageLatitude)
                intent.putExtra(EXTRA_IMAGE_LONGITUDE, imageLongitude)
            }
            // A context that is not an Activity needs NEW_TASK to start an activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
