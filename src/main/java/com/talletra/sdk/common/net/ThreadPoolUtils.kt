/*
 * Holds one shared ThreadPoolExecutor, sized from the CPU count when the lazily created instance
 * is built, and runs submitted tasks on it. Any exception that execute throws is logged instead of
 * reaching the caller, so a caller cannot tell whether its task was accepted.
 */
package com.talletra.sdk.common.net

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import app.util.log.ExceptionLogger

/**
 * @menthod 获取原理,计算CPU个数，根据CPU个数来确认并发线程数
 */
class ThreadPoolUtils {
    companion object {
        val instance: ThreadPoolUtils
            get() = instanceDelegate.value
        private val instanceDelegate = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ThreadPoolUtils() }

    }

    //手机处理器个数
    private val availableProcessors = Runtime.getRuntime().availableProcessors()

    //核心线程数
    private val corePoolSize = (availableProcessors - 1).coerceAtMost(4).coerceAtLeast(2)

    //池中所允许的最大线程数
    private val maxPoolSize = availableProcessors * 2 + 1

    //非核心线程闲置时超时时长
    private val keepAliveSeconds = 30

    private var threadPoolExecutor: ThreadPoolExecutor? = null

    /**
     * 通过给定参数产生线程池
     */
    init {
        if (threadPoolExecutor == null) {
            // With 8 CPUs, the core size is min(7, 4) = 4 and the maximum is 17. With 2 CPUs, the
            // core size rises from 1 to 2 and the maximum is 5. Threads beyond the core size start
            // only once the 128-slot deque is full. When all maximum threads are busy and the
            // deque is full, execute throws RejectedExecutionException.
            threadPoolExecutor = ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveSeconds.toLong(),
                TimeUnit.SECONDS,
                LinkedBlockingDeque(128)
            )
        }
    }

    /**
     * 根据runnable执行方法
     */
    fun execute(runnable: Runnable?) {
        try {
            // A null runnable makes ThreadPoolExecutor.execute throw NullPointerException, which
            // is caught and logged below like a rejection.
            threadPoolExecutor?.execute(runnable)
        } catch (exception: Exception) {
            ExceptionLogger.logException(exception)
        }
    }
}
