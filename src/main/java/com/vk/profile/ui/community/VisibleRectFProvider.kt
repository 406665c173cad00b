/*
 * Calls getVisibleRectF on the held view at every invocation; HintTipShower uses it to locate the
 * tip's anchor.
 */
package com.vk.profile.ui.community

import android.graphics.RectF
import android.view.View
import com.vk.extensions.getVisibleRectF

internal class VisibleRectFProvider(val view: View) : () -> RectF {
    override fun invoke(): RectF {
        return view.getVisibleRectF()
    }
}
