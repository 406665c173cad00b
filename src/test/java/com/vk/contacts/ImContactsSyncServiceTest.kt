/*
 * Checks that ImContactsSyncService, created through Robolectric's service controller, returns the
 * same non-null binder on repeated binds with the sync adapter action.
 */
package com.vk.contacts

import android.content.Intent
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImContactsSyncServiceTest {

    @Test
    fun theSystemGetsTheSameSyncAdapterOnEveryBind() {
        val service = Robolectric.buildService(ImContactsSyncService::class.java).create().get()

        val first = service.onBind(Intent("android.content.SyncAdapter"))
        val second = service.onBind(Intent("android.content.SyncAdapter"))

        assertNotNull(first)
        assertSame(first, second)
    }
}
