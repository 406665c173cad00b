package com.vk.core.widget

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import results.ActivityResultListener

/**
 * A fragment without a view on an activity: screens that start others for a result through it
 * hear the results with their listeners, whichever of them started the request.
 */
class LifecycleHandler : Fragment() {
    private val listeners = ArrayList<ActivityResultListener>()

    fun addListener(listener: ActivityResultListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: ActivityResultListener) {
        listeners.remove(listener)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        listeners.toList().forEach { it.onActivityResult(TAG, requestCode, resultCode, data) }
    }

    companion object {
        private const val TAG = "lifecycle_handler"

        /** The activity's handler, added on the first call. */
        @JvmStatic
        fun install(activity: FragmentActivity): LifecycleHandler {
            val manager = activity.supportFragmentManager
            (manager.findFragmentByTag(TAG) as? LifecycleHandler)?.let { return it }
            return LifecycleHandler().also { manager.beginTransaction().add(it, TAG).commitAllowingStateLoss() }
        }
    }
}
