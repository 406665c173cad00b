/*
 * Registers a listener on the application, which hears every activity. The listener waits for one
 * event kind from one activity and removes itself before it runs the block.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Runs a block once, the next time an activity stops or resumes. */
object ActivityCallbacks {
    @JvmStatic
    fun doOnStop(activity: Activity, block: () -> Unit) = once(activity, block, onStop = true)

    @JvmStatic
    fun doOnResume(activity: Activity, block: () -> Unit) = once(activity, block, onStop = false)

    private fun once(activity: Activity, block: () -> Unit, onStop: Boolean) {
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private fun fire(a: Activity, stopped: Boolean) {
                // Events from other activities, and events of the other kind, leave the listener
                // in place.
                if (a !== activity || stopped != onStop) return
                // Removed before the block runs, so the block runs at most once, even if it causes
                // another stop or resume.
                activity.application.unregisterActivityLifecycleCallbacks(this)
                block()
            }

            override fun onActivityStopped(a: Activity) = fire(a, true)
            override fun onActivityResumed(a: Activity) = fire(a, false)
            override fun onActivityDestroyed(a: Activity) {
                // If the activity is destroyed before the awaited event, the listener goes away
                // and the block never runs.
                if (a === activity) activity.application.unregisterActivityLifecycleCallbacks(this)
            }
            override fun onActivityCreated(a: Activity, state: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, state: Bundle) {}
        })
    }
}
