/*
 * Calls getVisibleRectF on the held view at each invocation, without caching; HintTipShower uses
 * it as its default background cut-out.
 */
package com.vk.profile.ui.community

import android.graphics.RectF
import android.view.View
import com.vk.extensions.getVisibleRectF

internal class FallbackVisibleRectFProvider(val view: View) : () -> RectF {
    override fun invoke(): RectF {
        return view.getVisibleRectF()
    }
}
