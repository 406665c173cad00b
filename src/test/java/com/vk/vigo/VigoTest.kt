package com.vk.vigo

import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import com.vk.toggle.FeatureManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The Vigo bootstrap as the app builds it: the server's vigo toggle switches Vigo on and gives the
 * timeouts of Vigo's own HTTP client.
 */
@RunWith(RobolectricTestRunner::class)
class VigoTest {

    @Test
    fun theVigoToggleTurnsVigoOnAndSetsItsClientTimeouts() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        val value = JSONObject().put("connect_timeout", 1500).put("read_timeout", 2500).toString()
        FeatureManager.applyToggles(
            7,
            hashMapOf("video_vigo" to JSONObject().put("enabled", true).put("value", value)),
            HashMap()
        )

        assertTrue(Vigo.useVigo)
        Vigo.vigoBootstrapBuilder

        val client = Network.client(Network.ClientType.CLIENT_VIGO)
        assertEquals(1500, client.connectTimeoutMillis)
        assertEquals(2500, client.readTimeoutMillis)
        assertEquals(1000, client.writeTimeoutMillis)
    }
}
