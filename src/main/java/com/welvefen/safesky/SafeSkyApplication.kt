/*
 * Sets up the application on creation. It first builds a worker configuration, once only, that
 * maps one worker class name to the f value of the component provider's result, and then runs the
 * base onCreate. Next it stores a j_2 instance in L1.a_2 under a class lock. Last, it looks up the
 * installing package and passes it, with a key, to UMConfigure.preInit.
 */
package com.welvefen.safesky

import U0.a_2

import Z5.f_2

import android.app.Application
import android.os.Build

import com.umeng.commonsdk.UMConfigure

import java.util.Collections

import s2.g_2
import s2.j_2
import s2.l_2

import x1.b_2

class SafeSkyApplication : Application(), b_2, b6.b_2 {
    var initialized: Boolean = false
    val componentProvider: f_2 = f_2(e4.b_2(14, this))
    var workerConfig: a_2? = null

    // Builds the worker configuration once, then runs the base onCreate
    fun injectAndCreate() {
        // The flag stops repeat calls from rebuilding workerConfig, but super.onCreate still runs
        // on every call.
        if (!initialized) {
            initialized = true
            workerConfig = a_2(
                Collections.singletonMap(
                    "com.welvefen.safesky.core.data.SendTrackingEndFlagWorker",
                    ((componentProvider.c() as l_2) as g_2).f
                )
            )
        }
        super.onCreate()
    }

    override fun c(): Any {
        return componentProvider.c()
    }

    override fun onCreate() {
        injectAndCreate()
        val provider = j_2(this)
        // Locking the class object makes setting c and clearing b one step for other code that
        // locks the same class.
        synchronized(L1.a_2::class.java) {
            L1.a_2.c = provider
            L1.a_2.b = null
        }
        var installerPackageName: String?
        if (Build.VERSION.SDK_INT >= 30) {
            installerPackageName = packageManager.getInstallSourceInfo(packageName).getInstallingPackageName()
        } else {
            @Suppress("DEPRECATION")
            installerPackageName = packageManager.getInstallerPackageName(packageName)
        }
        // Either lookup can give null, so the literal text "null" is passed instead and preInit
        // always gets a non-null third argument.
        if (installerPackageName == null) {
            installerPackageName = "null"
        }
        val appKey = U5.a_2.I(this)
        UMConfigure.preInit(this, appKey, installerPackageName)
    }

    companion object {
        const val ZERO = 0
    }
}
