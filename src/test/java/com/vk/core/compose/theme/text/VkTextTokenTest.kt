package com.vk.core.compose.theme.text

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class VkTextTokenTest {

    @Test
    fun everyTokenResolvesToItsStyle() {
        VkTextToken.values().forEach { token ->
            val style = token.styleFromToken()
            assertTrue("$token has a size", style.fontSize.value > 0f)
        }
        assertEquals(24.sp, VkTextToken.Title1Bold.styleFromToken().fontSize)
        assertEquals(FontWeight.Bold, VkTextToken.Title1Bold.styleFromToken().fontWeight)
        assertEquals(FontWeight.Normal, VkTextToken.TextRegular.styleFromToken().fontWeight)
        // sizes step down from title to caption
        assertTrue(VkTextToken.Title2Regular.styleFromToken().fontSize.value > VkTextToken.Caption1Regular.styleFromToken().fontSize.value)
    }
}
