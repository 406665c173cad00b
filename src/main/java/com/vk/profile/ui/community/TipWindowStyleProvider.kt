package com.vk.profile.ui.community

import android.content.Context
import com.vk.core.tips.TipTextWindow
import xsna.ContextUtils
import xsna.ThemeAttrs

/**
 * Builds a tip style that takes its background colour from the theme of the given context.
 */
internal object TipWindowStyleProvider : (Context) -> TipTextWindow.Style {
    override fun invoke(context: Context): TipTextWindow.Style {
        return TipTextWindow.Style(null, ContextUtils.resolveColor(context, ThemeAttrs.tipBackground), 0, null, 0.0f, null, null, null, null, 0, false, null, 0, false, null, null, null, 0.0f, false, false, 0, null, null, null, 16777213, null)
    }
}
