/*
 * Inflates its layout and sets profile_graph on the NavHostFragment at profileNavHost, so that
 * graph's start screen opens first. The cast throws if that id holds no NavHostFragment.
 */
package com.welvefen.safesky.feature.me.profile

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.welvefen.safesky.R
import unnamed.BaseActivity

/**
 * Hosts the profile screens: the profile card, then the nickname and gender editors.
 */
class ProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHost = supportFragmentManager.findFragmentById(R.id.profileNavHost) as NavHostFragment
        val navController = navHost.navController
        // The graph must be set after setContentView, because the nav host exists only once the
        // layout is inflated.
        navController.graph = navController.navInflater.inflate(R.xml.profile_graph)
    }
}
