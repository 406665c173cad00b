/*
 * Shows a tip for a hint anchored to a view inside a RecyclerView child, gated by how far the
 * child sits within the list. When the gate passes, it optionally has a ViewGroup focus the
 * anchor. It then fetches the hint, replaces fragment.currentTip with a new TipTextWindow and
 * marks the hint seen. If the hint lookup yields null, nothing is shown or marked, though focus
 * may already have been requested.
 */
package com.vk.profile.ui.community

import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.tips.TipBackground
import com.vk.core.tips.TipTextWindow
import com.vk.dto.hints.Hint
import com.vk.dto.hints.HintId
import xsna.HintsComponent
import java.lang.ref.WeakReference

internal class HintTipShower(
    val recyclerView: RecyclerView,
    val child: View,
    val percentOnScreen: Float,
    val requestFocus: Boolean,
    val requestFocusIn: Int,
    val anchorView: View,
    val hintId: HintId,
    val fragment: CommunityFragment,
    val onHintClickListener: ((View) -> Unit)?,
    val gravity: Int,
    val backgroundType: TipBackground.Type,
    val bgCutOutRectProvider: (() -> RectF)?
) : (View) -> Unit {

    override fun invoke(view: View) {
        val height = recyclerView.height
        val top2 = child.top.toFloat()
        val f = height.toFloat()
        // Show the hint only while the child is within the visible part of the list
        if (top2 >= (1.0f - percentOnScreen) * f && child.top.toFloat() <= f * percentOnScreen) {
            if (requestFocus) {
                val i = requestFocusIn
                var viewGroup: ViewGroup? = null
                // -1 means no target id, so the child's parent is used when it is a ViewGroup; if
                // findViewById finds nothing, no focus is requested.
                if (i != -1) {
                    viewGroup = child.findViewById<ViewGroup>(i)
                } else {
                    val parent: ViewParent? = child.parent
                    if (parent is ViewGroup) {
                        viewGroup = parent
                    }
                }
                if (viewGroup != null) {
                    val view3 = anchorView
                    viewGroup.requestChildFocus(view3, view3)
                }
            }
            val hint: Hint = HintsComponent.get().hintsManager().getHint(hintId.id) ?: return
            val clickListener = onHintClickListener
            val tipTextWindow = TipTextWindow(fragment.requireContext(), hint.title, hint.description, gravity = gravity, backgroundType = backgroundType, onTipClickListener = if (clickListener != null) View.OnClickListener { view2 -> clickListener(view2) } else null, tailPivotRelativeToMaxTipWidth = 0.5f, withCloseButton = false, anchorView = WeakReference(anchorView))
            // The old tip is dismissed before currentTip is overwritten, so its reference is not
            // lost while it is still open.
            fragment.currentTip?.dismiss()
            // When no cut-out provider is passed, the background cut-out falls back to the
            // anchor's own visible rect, the same as the anchor rect.
            fragment.currentTip = tipTextWindow.show(fragment.requireContext(), cancelable = false, anchorRectProvider = VisibleRectFProvider(anchorView), bgCutOutRectProvider = bgCutOutRectProvider ?: FallbackVisibleRectFProvider(anchorView))
            HintsComponent.get().hintsManager().markSeen(hintId.id)
        }
    }
}
