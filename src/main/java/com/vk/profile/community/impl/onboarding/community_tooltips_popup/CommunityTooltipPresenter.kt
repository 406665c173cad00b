/*
 * Shows a community onboarding tip anchored to a view and reports back through the callbacks: a
 * tap on the target goes to onTargetClick, any other dismissal goes to onClose. It answers false
 * when nothing was shown.
 */
package com.vk.profile.community.impl.onboarding.community_tooltips_popup

import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.vk.core.tips.Highlight
import com.vk.core.tips.TipBuilder
import shared.PopupsController
import shared.TooltipPresenter

/** The target's text in a tip over the dimmed page; the target shows through the dim, washed light unless transparent. */
class CommunityTooltipPresenter : TooltipPresenter {
    override fun show(
        view: View,
        target: PopupsController.Target,
        isTransparent: Boolean,
        onTargetClick: () -> Unit,
        onClose: (byBack: Boolean) -> Unit
    ): Boolean {
        val rect = Rect()
        // A detached or fully off-screen view gives no rect to anchor the tip, so nothing is
        // shown.
        if (!view.isAttachedToWindow || !view.getGlobalVisibleRect(rect)) return false
        val context = view.context
        // Only a CommunityPopupTarget carries a text resource; any other target is declined.
        val text = (target as? CommunityPopupTarget)?.let { context.getString(it.text) } ?: return false
        val highlight = if (isTransparent) Color.TRANSPARENT else HIGHLIGHT_COLOR
        // The highlight's corner radius is 8 dp turned into pixels by the screen density; a null
        // from show counts as not shown.
        return TipBuilder(
            title = "",
            text = text,
            hasTail = true,
            backgroundColor = Color.WHITE,
            tailPivotRelativeToMaxTipWidth = 0.5f,
            showActions = false,
            customViewContainerFactory = { null },
            background = Highlight.RoundRect(context.resources.displayMetrics.density * 8, highlight),
            onTargetClickListener = View.OnClickListener { onTargetClick() },
            onTipClickListener = null,
            onTipDismissedListener = object : TipBuilder.OnDismissListener {
                override fun onDismiss(reason: Int) {
                    // A dismissal by tapping the target is already handled by onTargetClick; for
                    // any other reason, onClose gets true only when the reason is DISMISS_CANCEL.
                    if (reason != TipBuilder.DISMISS_TARGET) onClose(reason == TipBuilder.DISMISS_CANCEL)
                }
            }
        ).show(context, RectF(rect)) != null
    }

    private companion object {
        const val HIGHLIGHT_COLOR = 0x33FFFFFF
    }
}
