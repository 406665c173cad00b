/*
 * A bound Service that gives the Android sync framework the binder of a contacts sync adapter.
 * onBind builds the adapter on first use and returns its binder. The framework then calls
 * onPerformSync, which passes the call to performSync and logs an OperationCanceledException
 * instead of throwing it. onSyncCanceled sets a volatile flag in the companion object, which every
 * adapter instance shares.
 */
package com.vk.contacts

import android.accounts.Account
import android.accounts.OperationCanceledException
import android.app.Service
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.os.IBinder
import com.vk.metrics.eventtracking.VkTracker

class ImContactsSyncService : Service() {
    companion object {
        // Set when the system cancels a running sync.
        @Volatile
        private var cancelled = false

        // Sync work is not implemented; the adapter performs no changes.
        private fun performSync(accContext: Context, account: Account, extras: Bundle,
                                authority: String, provider: ContentProviderClient, syncResult: SyncResult) {
        }
    }

    /**
     * The true argument asks the framework to initialize the adapter automatically.
     */
    private class SyncAdapterImpl(context: Context) : AbstractThreadedSyncAdapter(context, true) {

        override fun onPerformSync(account: Account, extras: Bundle, authority: String,
                                   provider: ContentProviderClient, syncResult: SyncResult) {

            try {
                // context here is the adapter's own Context, passed in when it is built in the
                // lazy block.
                ImContactsSyncService.performSync(context, account, extras, authority, provider, syncResult)
            } catch (e: OperationCanceledException) {
                VkTracker.logException(e)
            }

        }

        override fun onSyncCanceled() {
            cancelled = true
        }
    }

    /**
     * lazy builds one adapter per service instance, on the first bind, and returns that same
     * adapter on later binds.
     */
    private val syncAdapter by lazy { SyncAdapterImpl(this) }

    override fun onBind(intent: Intent): IBinder? {
        return syncAdapter.syncAdapterBinder
    }
}
