package com.vk.mvi.core.internal.executors

import android.os.Looper

enum class ThreadType {
    MAIN,
    STATE;

    companion object {
        /**
         * Throws when the caller is not on the thread of the given type.
         */
        fun assertThread(type: ThreadType) {
            val current = Thread.currentThread()
            val ok = when (type) {
                MAIN -> Looper.getMainLooper().thread == current
                STATE -> MviExecutors.stateThread == current
            }
            check(ok) { "Expected the $type thread, was ${current.name}" }
        }
    }
}
