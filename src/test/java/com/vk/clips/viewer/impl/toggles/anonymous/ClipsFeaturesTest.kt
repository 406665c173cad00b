/*
 * Checks how ClipsFeatures finds its feature toggles through the static toggleManager field. Each
 * test may set that field, and tearDown clears it together with FeatureManager's saved toggles, so
 * no toggle state leaks between tests. A lookup finds a toggle saved under the feature's server
 * key. A feature with nothing saved comes back disabled with no value, and every feature key is
 * unique.
 */
package com.vk.clips.viewer.impl.toggles.anonymous

import com.vk.toggle.FeatureManager
import com.vk.toggle.internal.ToggleManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClipsFeaturesTest {
    @After
    fun tearDown() {
        ClipsFeatures.toggleManager = null
        FeatureManager.reset()
    }

    @Test
    fun aFeatureReadsTheToggleStoredUnderItsServerKey() {
        ClipsFeatures.toggleManager = ToggleManager()
        // The toggle is saved enabled with value "3", which asInt reads as 3. Nothing is saved for
        // the download feature.
        FeatureManager.Toggle("clips_baite_like", true, "3").save()

        val like = ClipsFeatures.companion.findToggle(ClipsFeatures.Type.FEATURE_CLIPS_ANON_LIKE_BAIT)
        val download = ClipsFeatures.companion.findToggle(ClipsFeatures.Type.FEATURE_CLIPS_ANON_DOWNLOAD)

        assertTrue(like.isEnabled)
        assertEquals(3, like.asInt())
        assertFalse(download.isEnabled)
        assertNull(download.value)
    }

    @Test(expected = NullPointerException::class)
    fun aLookupBeforeTheManagerIsSetFails() {
        // toggleManager is still null here, so the lookup throws instead of falling back to a
        // default.
        ClipsFeatures.companion.findToggle(ClipsFeatures.Type.FEATURE_CLIPS_ANON_DOWNLOAD)
    }

    @Test
    fun everyFeatureHasItsOwnKey() {
        val keys = ClipsFeatures.Type.getAllFeatures().map { it.key }
        // A duplicate key would shrink the set. The second check shows that getAllFeatures covers
        // every Type value.
        assertEquals(keys.size, keys.toSet().size)
        assertEquals(ClipsFeatures.Type.values().size, keys.size)
    }
}
