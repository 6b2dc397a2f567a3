package com.welvefen.safesky.feature.login

import com.welvefen.safesky.core.network.SsfNetwork
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import unnamed.AppSessionRepository
import unnamed.AuthViewModel
import unnamed.NotificationStateHolder
import unnamed.UserCacheManager

/** Logging in by SMS code through the login view model and the session repository, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SmsLoginTest {

    private val server = BackendServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun smsCodeLogsInAndAWrongCodeDoesNot() = runBlocking {
        SsfNetwork.baseUrl = server.baseUrl()
        val app = RuntimeEnvironment.getApplication()
        val repository = AppSessionRepository(app, SsfNetwork(app), NotificationStateHolder(app), object : UserCacheManager {
            override fun clear() {}
        })
        val viewModel = AuthViewModel(repository, app)
        val phone = "13800138000"

        repository.requestLoginSmsCode2(phone, 1)
        val code = server.lastSmsCode(phone)
        val wrong = if (code == "000000") "111111" else "000000"

        assertFalse(viewModel.loginWithSmsCode(phone, wrong))
        assertFalse(repository.sessionFlow.value.isLoggedIn())

        assertTrue(viewModel.loginWithSmsCode(phone, code))
        assertTrue(repository.sessionFlow.value.isLoggedIn())
        assertEquals(repository.sessionFlow.value.token, repository.getToken2())
    }
}
