package xsna

import com.syvitix.android.data.Analytics

/** Reports that the assistant's chat was opened. */
object AssistantTracker {
    fun trackOpen() {
        Analytics.newEvent("assistant_open").send()
    }
}
