/*
 * Builds a TipTextWindow.Style whose background color is resolved from the tipBackground attribute
 * of the given context, so it follows that context's theme.
 */
package com.vk.profile.ui.community

import android.content.Context
import com.vk.core.tips.TipTextWindow
import xsna.ContextUtils
import profile.R

internal object TipWindowStyleProvider : (Context) -> TipTextWindow.Style {
    override fun invoke(context: Context): TipTextWindow.Style {
        return TipTextWindow.Style(backgroundColor = ContextUtils.resolveColor(context, R.attr.tipBackground))
    }
}
