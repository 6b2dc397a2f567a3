/*
 * Builds one worker by class name through the application's WorkManager configuration, with
 * WorkerParameters made by hand, and runs it on the calling thread. Nothing is enqueued; the call
 * blocks until the worker's future completes.
 */
package com.welvefen.safesky.workers

import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import kotlinx.coroutines.Dispatchers
import org.robolectric.RuntimeEnvironment
import java.util.UUID

/**
 * Runs one worker as WorkManager would: made by the app's own Configuration.Provider factory (the graph's
 * SsfWorkerFactory), with the given input; returns the worker's result.
 */
fun runWorker(className: String, input: Data = Data.EMPTY, attempt: Int = 0): ListenableWorker.Result {
    val app = RuntimeEnvironment.getApplication()
    // Throws ClassCastException if the application is not a Configuration.Provider.
    val config = (app as Configuration.Provider).workManagerConfiguration
    // Both updaters complete at once, so setProgress and setForeground never wait.
    val done = ProgressUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } }
    val foreground = ForegroundUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } }
    // The id is random, the tags empty and the run attempt count is attempt.
    val params = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), attempt, 0,
        config.executor, Dispatchers.Default, WorkManagerImpl.getInstance(app).workTaskExecutor, config.workerFactory, done, foreground)
    // The !! fails when neither the factory nor the default fallback can build the class.
    val worker = config.workerFactory.createWorkerWithDefaultFallback(app, className, params)!!
    // Rejects a worker of any other class, such as one the factory substituted.
    check(worker.javaClass.name == className)
    return worker.startWork().get()
}
