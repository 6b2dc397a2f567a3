package com.selsafen.feature.pay.subscribe

import android.os.Bundle
import javax.inject.Inject
import unnamed.ActivitySubscribeSuccessBinding
import unnamed.AppSessionRepository
import unnamed.BaseActivity

class SubscribeSuccessActivity : BaseActivity() {
    @Inject
    lateinit var appRepository: AppSessionRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySubscribeSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The new membership is read back from the server; the screen itself grants nothing.
        appRepository.scheduleProfileRefresh()
        binding.btnDone.setOnClickListener { finish() }
    }
}
