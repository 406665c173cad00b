/*
 * Resolves every VkTextToken inside a Compose content block and collects the styles into a map. It
 * then checks that every token resolved and spot-checks sizes and weights. The map fills only once
 * the main looper is idled and the composition runs.
 */
package com.vk.core.compose.theme.text

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class VkTextTokenTest {

    @Test
    fun everyTokenResolvesToItsStyle() {
        val styles = HashMap<VkTextToken, TextStyle>()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(ComposeView(activity).apply {
            setContent { VkTextToken.values().forEach { styles[it] = it.styleFromToken() } }
        })
        ShadowLooper.idleMainLooper()

        // One map entry per enum value shows that no token was skipped.
        assertEquals(VkTextToken.values().size, styles.size)
        // An unspecified font size has value NaN, which fails the > 0 check, so every token must
        // set a real size.
        styles.forEach { (token, style) -> assertTrue("$token has a size", style.fontSize.value > 0f) }
        // Title1Bold is 24 sp and bold, while TextRegular has normal weight.
        assertEquals(24.sp, styles.getValue(VkTextToken.Title1Bold).fontSize)
        assertEquals(FontWeight.Bold, styles.getValue(VkTextToken.Title1Bold).fontWeight)
        assertEquals(FontWeight.Normal, styles.getValue(VkTextToken.TextRegular).fontWeight)
        // sizes step down from title to caption
        assertTrue(styles.getValue(VkTextToken.Title2Regular).fontSize.value > styles.getValue(VkTextToken.Caption1Regular).fontSize.value)
    }
}
