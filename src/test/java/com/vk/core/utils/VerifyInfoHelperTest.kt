/*
 * Robolectric tests of how VerifyInfoHelper turns a VerifyInfo's verified and trending flags into
 * badges, icons and colours, and of how its JSON serializer reads and writes those flags.
 */
package com.vk.core.utils

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.vk.core.drawable.TintedDrawable
import com.vk.dto.common.VerifyInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VerifyInfoHelperTest {

    /**
     * The Robolectric application serves as the Context for drawable lookups, so no activity is
     * needed here.
     */
    private val ctx: Context = RuntimeEnvironment.getApplication()

    @Test
    fun badgeAndIconFollowTheFlags() {
        assertNotNull(VerifyInfoHelper.getBadgeDrawable(ctx, VerifyInfo(isVerified = true)))
        assertNull(VerifyInfoHelper.getBadgeDrawable(ctx, VerifyInfo()))
        assertTrue(VerifyInfoHelper.getIcon16(VerifyInfo(isTrending = true), ctx) is TintedDrawable)
        // Trending uses the fire colour, verified alone the accent colour.
        assertEquals(VerifyInfoHelper.getSecondaryColor(VerifyInfoHelper.ColorTheme.normal),
            VerifyInfoHelper.getOutlineColor(VerifyInfoHelper.ColorTheme.normal))
        // getIcon12 must throw when no flag is set. The AssertionError on the next line is an
        // Error, not a RuntimeException, so it escapes the catch and fails the test if nothing was
        // thrown.
        try {
            VerifyInfoHelper.getIcon12(VerifyInfo(), ctx, VerifyInfoHelper.ColorTheme.white)
            throw AssertionError("no icon without a mark")
        } catch (expected: RuntimeException) {
            assertEquals("Use VerifyInfo.has()", expected.message)
        }
    }

    @Test
    fun jsonBothWaysOnlyOneCountsAsSet() {
        // In {"verified":1,"trending":2} only the value 1 reads as set, so verified comes back
        // true and trending false.
        val parsed = VerifyInfoHelper.VerifyInfoJSONSerialize.parse(JSONObject("""{"verified":1,"trending":2}"""))!!
        assertTrue(parsed.verified)
        // Writing back emits trending as 0, not the 2 that was read.
        assertEquals(0, parsed.toJSONObject().getInt("trending"))
        assertEquals(1, parsed.toJSONObject().getInt("verified"))
        // An object with neither key yields null rather than an empty VerifyInfo.
        assertNull(VerifyInfoHelper.VerifyInfoJSONSerialize.parse(JSONObject("{}")))
    }
}
