/*
 * Checks three toggle value parsers: the attach picker tab order, the redesign type and the repost
 * button style. Each is built through its Companion or through a no-arg constructor, which gives
 * the default.
 */
package com.vk.toggle.data

import com.vk.core.util.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ToggleConfigsTest {

    @Test
    fun tabOrderKeepsServerOrderAndMarksUnknownNames() {
        // The order follows the string; "foo" and " poll" (with its leading space) both come out
        // UNKNOWN.
        val config = AttachPickerTabOrderConfig.Companion().parse("music,foo,gallery, poll")
        assertEquals(
            listOf(
                AttachPickerTabOrderConfig.Tab.MUSIC,
                AttachPickerTabOrderConfig.Tab.UNKNOWN,
                AttachPickerTabOrderConfig.Tab.GALLERY,
                AttachPickerTabOrderConfig.Tab.UNKNOWN
            ),
            config.tabs
        )
        // The no-arg config has no tabs at all.
        assertEquals(emptyList<AttachPickerTabOrderConfig.Tab>(), AttachPickerTabOrderConfig().tabs)
    }

    @Test
    fun unknownRedesignFallsBackToV2() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        assertEquals(RedesignType.V1, RedesignType.Companion().parse("V1"))
        // Matching is case-sensitive: "v1" does not match V1 and falls back to V2.
        assertEquals(RedesignType.V2, RedesignType.Companion().parse("v1"))
    }

    @Test
    fun repostButtonStyleFromToggleValue() {
        assertEquals(RepostRedesignConfig.ButtonStyle.WIDE, RepostRedesignConfig.Companion().create("button_wide").style)
        // Any value other than "button_wide" gives NONE, and so does the no-arg config.
        assertEquals(RepostRedesignConfig.ButtonStyle.NONE, RepostRedesignConfig.Companion().create("other").style)
        assertEquals(RepostRedesignConfig.ButtonStyle.NONE, RepostRedesignConfig().style)
    }
}
