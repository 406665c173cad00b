package xsna

import androidx.activity.ComponentActivity

/**
 * Offers app updates in the activities registered with it.
 */
interface SuperappInAppUpdateBridge {
    fun register(activity: ComponentActivity)
}
