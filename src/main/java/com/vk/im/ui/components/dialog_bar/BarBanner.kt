/*
 * Tracks the conversation bar of the dialog now shown and tells the listener only when it changes
 * or is cleared. updateDialog compares the incoming bar with the held one, and clear hides the bar
 * only when one was held, so repeated calls with the same state stay silent.
 */
package com.vk.im.ui.components.dialog_bar

import android.content.Context
import com.vk.im.engine.ImEngine
import com.vk.im.engine.models.dialogs.ConversationBar
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.ui.R
import com.vk.im.ui.bridges.EventsStorage

/**
 * The dialog's conversation bar (a notice with link buttons) above the chat.
 */
class BarBanner(private val context: Context, private val imEngine: ImEngine, private val imBridge: EventsStorage) {

    private var listener: BarBannerListener? = null

    var bar: ConversationBar? = null
        private set

    val isEmpty: Boolean
        get() = bar == null

    val height: Int?
        get() = if (isEmpty) null else context.resources.getDimensionPixelSize(R.dimen.vkim_banner_height)

    fun setListener(listener: BarBannerListener?) {
        this.listener = listener
    }

    fun updateDialog(dialog: DialogExt?) {
        val new = dialog?.dialog?.bar
        // Compared with !=, so an equal bar sent again never reaches the listener; a dialog with
        // no bar, or a null dialog, sets the bar to null and reports that as a change once.
        if (new != bar) {
            bar = new
            listener?.updateBarDeferred(new)
        }
    }

    /** The bar's first link button was tapped: its link opens. */
    fun onButtonClick() {
        // Buttons with an empty link are skipped; with no such button, or no bar at all, the tap
        // does nothing.
        bar?.buttons?.firstOrNull { it.link.isNotEmpty() }?.let { listener?.openLink(it.link) }
    }

    fun clear() {
        if (bar != null) {
            bar = null
            listener?.hideBar()
        }
    }
}
