/*
 * Robolectric tests for ThemeBinder and ThemeUtils. ThemeBinder keeps a theme attribute for each
 * view's text color or background. applyTheme resolves that attribute against the given themed
 * context and sets the color. A view with nothing kept is left unchanged. ThemeUtils holds the
 * current theme resource id, which starts at 0, and resolves color attributes against a themed
 * context.
 */
package com.vk.core.ui.themes

import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vk.core.util.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemeBinderTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContextHolder.context = app
    }

    @Test
    fun storedAttributesAreResolvedAgainstTheNewTheme() {
        // Context wrapped with VkIm_Theme, in which header_background resolves to vkim_header and
        // background_content to vkim_content.
        val themed = ContextThemeWrapper(app, R.style.VkIm_Theme)
        val binder = ThemeBinder()
        val text = TextView(app)
        val box = View(app)
        binder.setTextColorAttr(text, R.attr.header_background)
        binder.setBackgroundAttr(box, R.attr.background_content)

        // Colors are checked only after applyTheme runs with the themed context for each view.
        binder.applyTheme(text, themed)
        binder.applyTheme(box, themed)

        assertEquals(ContextCompat.getColor(app, R.color.vkim_header), text.currentTextColor)
        // The background is expected to be a ColorDrawable holding the resolved color.
        assertEquals(ContextCompat.getColor(app, R.color.vkim_content), (box.background as ColorDrawable).color)
    }

    @Test
    fun viewsWithoutStoredAttributesAreLeftAlone() {
        val themed = ContextThemeWrapper(app, R.style.VkIm_Theme)
        val text = TextView(app)
        val before = text.currentTextColor
        ThemeBinder().applyTheme(text, themed)
        assertEquals(before, text.currentTextColor)
    }

    @Test
    fun themeUtilsKeepsTheChosenTheme() {
        // This test expects no theme to have been set yet; it puts 0 back at the end so later
        // tests also start from 0.
        assertEquals(0, ThemeUtils.currentTheme())
        ThemeUtils.setCurrentTheme(R.style.VkIm_Theme)
        assertEquals(R.style.VkIm_Theme, ThemeUtils.currentTheme())
        assertEquals(
            ContextCompat.getColor(app, R.color.vkim_header),
            ThemeUtils.resolveColor(ContextThemeWrapper(app, ThemeUtils.currentTheme()), R.attr.header_background)
        )
        ThemeUtils.setCurrentTheme(0)
    }
}
