/*
 * Covers SearchStatInfoProvider's modes: a new provider is disabled and returns no logging info.
 * After enable, a non-local event gets info with the passed type and ref and the flag from
 * setLoggingEnabled. enableOnlyForLocal gives info only for local events, marked isOnlyLocal, and
 * disable turns logging off again.
 */
package com.vk.catalog2.core.holders.search

import com.vk.stat.scheme.SchemeStat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchStatInfoProviderTest {

    @Test
    fun statsAreLoggedOnlyOnceEnabled() {
        val provider = SearchStatInfoProvider()
        assertFalse(provider.isEnabled)
        // The last argument marks the event as local; even so, a new provider returns null.
        assertNull(provider.buildLoggingInfo(SchemeStat.EventItem.Type.GROUP, "search", true))

        provider.enable()
        provider.setLoggingEnabled(true)
        // A non-local event after enable: the info echoes type and ref and has isOnlyLocal false.
        val info = provider.buildLoggingInfo(SchemeStat.EventItem.Type.GROUP, "search", false)!!

        assertTrue(provider.isEnabled)
        assertEquals(SchemeStat.EventItem.Type.GROUP, info.itemType)
        assertEquals("search", info.ref)
        assertTrue(info.isLoggingEnabled)
        assertFalse(info.isOnlyLocal)
    }

    @Test
    fun localOnlyModeLogsOnlyLocalEvents() {
        val provider = SearchStatInfoProvider()
        provider.enableOnlyForLocal()

        // In local-only mode a non-local event gets null.
        assertNull(provider.buildLoggingInfo(SchemeStat.EventItem.Type.USER, "ref", false))
        assertTrue(provider.buildLoggingInfo(SchemeStat.EventItem.Type.USER, "ref", true)!!.isOnlyLocal)

        // disable also ends local-only mode, so even local events get null.
        provider.disable()
        assertNull(provider.buildLoggingInfo(SchemeStat.EventItem.Type.USER, "ref", true))
    }
}
