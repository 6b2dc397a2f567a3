package com.welvefen.feature.weather

import android.os.Bundle
import com.welvefen.safesky.R
import javax.inject.Inject
import unnamed.BaseActivity
import unnamed.WeatherRepository

/**
 * Hosts the weather screens (home, overview, height table, settings) in one navigation graph;
 * their view model is shared through the activity.
 */
class WeatherActivity : BaseActivity() {
    @Inject
    lateinit var weatherRepository: WeatherRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather)
        // Drops cached weather older than a day when no request ran within the last hour.
        weatherRepository.refreshIfDue()
    }
}
