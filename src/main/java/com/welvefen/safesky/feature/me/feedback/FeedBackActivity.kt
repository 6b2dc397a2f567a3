/*
 * Inflates the feedback layout through its view binding and shows it as this activity's content,
 * with no other behavior.
 */
package com.welvefen.safesky.feature.me.feedback

import android.os.Bundle

import unnamed.ActivityFeedbackBinding
import unnamed.BaseActivity

class FeedBackActivity : BaseActivity() {

    private lateinit var binding: ActivityFeedbackBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

}
