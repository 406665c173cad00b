package xsna

import android.os.Looper

object ThreadChecks {
    /**
     * Throws when called on the main thread: the caller blocks on files or media metadata.
     */
    @JvmStatic
    fun assertBackground() {
        check(Looper.myLooper() != Looper.getMainLooper()) { "Must not be called on the main thread" }
    }
}
