/*
 * Exposes ContextUtils.unregisterReceiverSafe as a top-level function for unregistering a
 * broadcast receiver.
 */
package ne0

import android.content.BroadcastReceiver
import android.content.Context
import com.vk.core.util.ContextUtils

fun unregisterReceiverSafe(context: Context, broadcastReceiver: BroadcastReceiver) {
    ContextUtils.unregisterReceiverSafe(context, broadcastReceiver)
}
