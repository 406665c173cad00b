package common

import com.syvitix.android.data.Analytics

/** Why the app's previous process ended, and its crash, if it crashed ("app_previous_exit"). */
class PreviousExitEvent(private val exitReason: String?, private val crashReason: String?) {
    fun send() = Analytics.newEvent("app_previous_exit")
        .put("exit_reason", exitReason)
        .put("crash_reason", crashReason)
        .send()
}
