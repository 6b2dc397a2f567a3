package com.welvefen.safesky.feature.me.account

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.welvefen.safesky.R
import unnamed.BaseActivity

/**
 * Hosts the account-security screens: the phone, password and account items, changing the phone,
 * setting the password and deleting the account.
 */
class AccountSecurityActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityAccountSecurityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHost = supportFragmentManager.findFragmentById(R.id.accountNavHost) as NavHostFragment
        val navController = navHost.navController
        navController.graph = navController.navInflater.inflate(R.xml.account_security_graph)
    }
}
