package com.vk.profile.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.ui.themes.VKTheme
import profile.R

/**
 * A dialog that covers the screen: its layout fills a window of its style, and it hears the app's
 * theme changes while it is shown.
 */
abstract class FullScreenDialog : DialogFragment() {
    private val themeListener = ThemeHelper.OnThemeChangedListener { theme -> if (isAdded) onThemeChanged(theme) }

    abstract fun getLayoutResId(): Int

    open fun getStyleResId(): Int = R.style.full_screen_dialog

    open fun onThemeChanged(theme: VKTheme) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, getStyleResId())
        ThemeHelper.addThemeListener(themeListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onDestroy() {
        ThemeHelper.removeThemeListener(themeListener)
        super.onDestroy()
    }
}
