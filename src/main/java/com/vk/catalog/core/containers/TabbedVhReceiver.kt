/*
 * Reloads the tabs through the presenter when connectivity returns while the TabbedVh's state
 * holder shows an error.
 */
package com.vk.catalog.core.containers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

internal class TabbedVhReceiver(private val vh: TabbedVh) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The sticky broadcast replayed at registration time is skipped, so calling bind alone
        // never starts a reload.
        if (isInitialStickyBroadcast) return

        // Retries loading once the connection is back after an error
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            // An intent without the extra is treated as connected, because the default is false.
            if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                if (vh.stateHolder.hasState(TabbedVhState.ERROR)) {
                    vh.presenter.reload()
                }
            }
        }
    }
}
