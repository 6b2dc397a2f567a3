package com.welvefen.safesky.feature.login

import android.os.Bundle
import com.welvefen.safesky.R
import unnamed.BaseActivity

/**
 * Hosts the login nav graph: SMS code login first, password login and the country code sheets
 * inside it. A successful login finishes the activity.
 */
class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }
}
