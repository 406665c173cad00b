package com.vk.lifecycle

/**
 * Hears an activity's lifecycle; each event does nothing unless overridden.
 */
interface ActivityLifecycleListener {
    fun onCreate() {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
}
