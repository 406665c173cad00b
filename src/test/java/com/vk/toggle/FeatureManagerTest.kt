/*
 * Checks how FeatureManager takes server toggles. applyToggles receives a version number, a map of
 * toggle JSON objects keyed by feature key, and a second map, which here holds an AB toggle. The
 * results are read back through Features.Type.isEnabled, getToggle, FeaturesHelper and
 * loadVersion. Each test starts from setUp, and the tests expect a repeated version to be ignored.
 */
package com.vk.toggle

import com.vk.core.preference.Preference
import com.vk.core.util.AppContextHolder
import io.reactivex.rxjava3.observers.TestObserver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.EventBus

@RunWith(RobolectricTestRunner::class)
class FeatureManagerTest {

    @Before
    fun setUp() {
        // The context is set first, before reset and loadVersion, which are the first
        // FeatureManager calls in each test.
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        FeatureManager.reset()
        FeatureManager.loadVersion()
    }

    /**
     * Builds a toggle object such as {"enabled":true,"value":"x"}; when value is null the key is
     * left out entirely rather than stored as JSON null.
     */
    private fun json(enabled: Boolean, value: String? = null) =
        JSONObject().put("enabled", enabled).also { if (value != null) it.put("value", value) }

    @Test
    fun applyTogglesStoresServerTogglesAndAnnouncesTheChange() {
        val events = TestObserver<Any>()
        // Subscribed before applyToggles so that the change event it posts is recorded.
        EventBus.getInstance().events().subscribe(events)
        val key = Features.Type.FEATURE_SA_CHARITY.key
        // Empty and disabled at the start because setUp has just reset FeatureManager.
        assertTrue(FeatureManager.isEmpty())
        assertFalse(Features.Type.FEATURE_SA_CHARITY.isEnabled())

        FeatureManager.applyToggles(
            3,
            hashMapOf(key to json(true, "x")),
            hashMapOf(Features.Type.AB_GIFTS_PROFILE_TOOLTIP.key to json(true, "3"))
        )

        assertFalse(FeatureManager.isEmpty())
        assertTrue(Features.Type.FEATURE_SA_CHARITY.isEnabled())
        assertEquals("x", FeatureManager.getToggle(Features.Type.FEATURE_SA_CHARITY)!!.value)
        // The value "3" sent in the second map is what makes isGiftsProfileTooltipThree true.
        assertTrue(FeaturesHelper.isGiftsProfileTooltipThree())
        // known toggles the server did not send are stored disabled
        assertFalse(Features.Type.FEATURE_VOIP_MIRRORING_OPTION.isEnabled())
        // The applied version, 3, is persisted and read back.
        assertEquals(3, FeatureManager.loadVersion())
        // One apply carrying several toggles announces exactly one ToggleChangedEvent.
        assertEquals(1, events.values().count { it is FeatureManager.ToggleChangedEvent })
        events.dispose()
    }

    @Test
    fun sameVersionLeavesStoredTogglesAlone() {
        val key = Features.Type.FEATURE_SA_CHARITY.key
        FeatureManager.applyToggles(7, hashMapOf(key to json(true)), hashMapOf())
        // Version 7 a second time: the disabled value is ignored, so the toggle stays enabled.
        FeatureManager.applyToggles(7, hashMapOf(key to json(false)), hashMapOf())
        assertTrue(Features.Type.FEATURE_SA_CHARITY.isEnabled())

        // Version 8 differs, so the new disabled value replaces the stored one.
        FeatureManager.applyToggles(8, hashMapOf(key to json(false)), hashMapOf())
        assertFalse(Features.Type.FEATURE_SA_CHARITY.isEnabled())
    }

    @Test
    fun unknownStoredKeysAreDropped() {
        // Writes a key that no Features.Type has straight into the "toggles" preferences.
        Preference.putString("toggles", "gone_toggle", json(true).toString())
        // Even with empty maps, an apply with a new version removes that stored key.
        FeatureManager.applyToggles(11, hashMapOf(), hashMapOf())
        assertFalse(Preference.getPrefs("toggles").contains("gone_toggle"))
    }

    @Test
    fun storedObjectWithoutEnabledCountsAsEnabled() {
        val toggle = FeatureManager.Toggle.fromJson("k", JSONObject().put("value", "5"))
        assertTrue(toggle.isEnabled)
        // The string "5" reads as the int 5, while asJson gives null for it.
        assertEquals(5, toggle.asInt())
        assertNull(toggle.asJson())
    }

    @Test
    fun featureConfigParsesOnlyEnabledToggleValues() {
        val type = Features.Type.FEATURE_NET_DNS_PREFETCH
        FeatureManager.applyToggles(12, hashMapOf(type.key to json(false, "[\"a\"]")), hashMapOf())
        FeaturesHelper.dnsPrefetchFeature.clear()
        // A disabled toggle yields null even though its value is a valid list.
        assertNull(FeaturesHelper.dnsPrefetchFeature.get())

        FeatureManager.applyToggles(13, hashMapOf(type.key to json(true, "[\"a\",\"b\",\"a\"]")), hashMapOf())
        // Duplicates collapse: ["a","b","a"] parses to the set {a, b}.
        assertEquals(setOf("a", "b"), FeaturesHelper.dnsPrefetchFeature.get())
        FeaturesHelper.dnsPrefetchFeature.clear()
        // peek is expected to return null right after clear, while get on the same enabled toggle
        // returned the set.
        assertNull(FeaturesHelper.dnsPrefetchFeature.peek())
    }
}
