/*
 * Inflates its layout and sets settings_graph on the NavHostFragment at settingsNavHost, so that
 * graph's start screen opens first. The cast throws if that id holds no NavHostFragment.
 */
package com.welvefen.safesky.feature.me.settings

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.welvefen.safesky.R
import unnamed.BaseActivity

/**
 * Hosts the settings screens: the settings menu, the language and the fly preferences.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHost = supportFragmentManager.findFragmentById(R.id.settingsNavHost) as NavHostFragment
        val navController = navHost.navController
        // The graph must be set after setContentView, because the nav host exists only once the
        // layout is inflated.
        navController.graph = navController.navInflater.inflate(R.xml.settings_graph)
    }
}
