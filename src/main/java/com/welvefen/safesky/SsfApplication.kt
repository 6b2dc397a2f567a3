/*
 * Supplies WorkManager with a configuration built on the injected worker factory and runs the app
 * initializer on startup; both lateinit fields must be assigned before first use, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.welvefen.safesky

import androidx.work.Configuration
import unnamed.AppInitializer
import unnamed.BaseApplication
import unnamed.SsfWorkerFactory

class SsfApplication: BaseApplication(), Configuration.Provider {

    lateinit var workerFactory: SsfWorkerFactory
    lateinit var appInitializer: AppInitializer

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    override fun onCreate() {
        super.onCreate()
        appInitializer.initialize()
    }
}
