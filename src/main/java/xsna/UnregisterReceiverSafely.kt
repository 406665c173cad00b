package xsna

import android.content.BroadcastReceiver
import android.content.Context

/** Unregisters [receiver], doing nothing when it is not registered. */
fun Context.unregisterReceiverSafely(receiver: BroadcastReceiver) {
    try {
        unregisterReceiver(receiver)
    } catch (e: IllegalArgumentException) {
        // not registered: nothing to undo
    }
}
