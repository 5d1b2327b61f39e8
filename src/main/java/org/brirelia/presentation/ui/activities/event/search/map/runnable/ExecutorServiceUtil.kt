package org.brirelia.presentation.ui.activities.event.search.map.runnable

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorServiceUtil {
    private val cachedThreadPool = Executors.newCachedThreadPool()
    private val singleThreadPool = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun getCachedThreadPoolService(): ExecutorService = cachedThreadPool

    /** Runs its tasks one after another, in the order they were given. */
    @JvmStatic
    fun getSingleThreadPoolService(): ExecutorService = singleThreadPool
}
