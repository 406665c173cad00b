/*
 * Sets how a list row's card sits among its neighbours: applyPosition picks the corner radius and
 * vertical margins from the row's Position and a rounded flag, converting dp to pixels through
 * Screen.
 */
package com.vk.im.ui.components.chat_settings.vc

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.vk.core.util.Screen
import com.vk.im.ui.R

open class VhBase(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Null when the row layout has no card_view; then only the margins change.
     */
    private val cardView: CardView? = itemView.findViewById(R.id.card_view)

    fun applyPosition(position: VhBase.Position, rounded: Boolean) {
        // The cast fails unless the view already carries RecyclerView layout params.
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        cardView?.setRadius(if (rounded) this.dpToPx(2f).toFloat() else 0f)
        val topExtraSpace = this.dpToPx(if (rounded) -10f else -5f)
        val bottomExtraSpace = this.dpToPx(if (rounded) 10f else 5f)
        val bottomMiddleExtraSpace = this.dpToPx(if (rounded) 0f else -2f)
        // Example, rounded: every position gets a top margin of -10dp; TOP and MIDDLE get a bottom
        // of 0, while BOTTOM and SINGLE get 10dp.
        when (position) {
            VhBase.Position.TOP, VhBase.Position.MIDDLE -> layoutParams.setMargins(
                0,
                topExtraSpace,
                0,
                bottomMiddleExtraSpace
            )
            VhBase.Position.BOTTOM, VhBase.Position.SINGLE -> layoutParams.setMargins(
                0,
                topExtraSpace,
                0,
                bottomExtraSpace
            )
        }
    }

    private fun dpToPx(dp: Float): Int {
        return Screen.dpToPixels(dp)
    }

    enum class Position {
        TOP, MIDDLE, BOTTOM, SINGLE
    }

    private companion object
}
