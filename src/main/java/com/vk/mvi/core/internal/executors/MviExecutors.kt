package com.vk.mvi.core.internal.executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The two threads of MVI: the main thread, where views are bound, and the state thread, where
 * states are reduced and rendered.
 */
object MviExecutors {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @Volatile
    internal var stateThread: Thread? = null
        private set

    private val stateExecutor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { r -> Thread(r, "mvi-state").also { stateThread = it } }
    }

    private val mainExecutor = Executor { command ->
        if (Looper.myLooper() == Looper.getMainLooper()) command.run() else mainHandler.post(command)
    }

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    fun mainExecutor(): Executor = mainExecutor

    fun stateExecutor(): Executor = stateExecutor
}
