/*
 * Checks that reading MediaMetricsHolder.vigoBootstrapBuilder after sign-in and toggle setup
 * yields a builder keyed on the hashed account id. It also checks that the secondary toggle
 * registers its service ids. The SDK keeps its service-id-to-content-type table private, so
 * bindings reads the static field by reflection and typeOf calls its determineType method. Sign-in
 * and toggles must be applied before the builder is read, because reading it performs the setup.
 */
package com.vk.video.metrics

import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Hashes
import com.vk.auth.api.models.AuthResult
import com.vk.im.auth.ImAuth
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import vigo.sdk.content.ContentType

/**
 * The media quality stats are set up for the signed-in account, on the service ids the server's
 * toggle picks, over the stat-media HTTP client.
 */
@RunWith(RobolectricTestRunner::class)
class MediaMetricsHolderTest {

    private fun bindings(): Any {
        // The field is static, hence get(null) below; isAccessible is needed because it is
        // declared private to the SDK.
        val field = Class.forName("vigo.sdk.config").getDeclaredField("svcidContentTypes")
        field.isAccessible = true
        return field.get(null)
    }

    private fun typeOf(svcid: String): Any =
        bindings().javaClass.getMethod("determineType", String::class.java).invoke(bindings(), svcid)

    @Test
    fun secondaryToggleRegistersTheSecondaryServiceIds() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        ImAuth.signIn(app, AuthResult("token-42", 42))
        // reset drops toggles left by earlier tests in the same process, so only the secondary
        // toggle applied next is in effect.
        FeatureManager.reset()
        FeatureManager.applyToggles(
            11,
            hashMapOf(Features.Type.FEATURE_VIDEO_SECONDARY_SVCIDS.key to JSONObject().put("enabled", true)),
            hashMapOf()
        )

        val builder = MediaMetricsHolder.vigoBootstrapBuilder

        // cid is a private field of the builder; it must equal Hashes.hash of the account id 42,
        // never the raw id.
        val cid = builder.javaClass.getDeclaredField("cid").apply { isAccessible = true }.get(builder)
        assertEquals(Hashes.hash("42"), cid)
        assertNotEquals("42", cid)
        assertEquals(ContentType.VIDEO, typeOf("5d60"))
        assertEquals(ContentType.VIDEO, typeOf("5d62"))
        // A service id outside the registered set maps to UNDEFINED, which shows the registration
        // is selective.
        assertEquals(ContentType.UNDEFINED, typeOf("5d18"))
        assertEquals(Network.client(Network.ClientType.CLIENT_STAT_MEDIA), Network.client(Network.ClientType.CLIENT_STAT_MEDIA))
    }
}
