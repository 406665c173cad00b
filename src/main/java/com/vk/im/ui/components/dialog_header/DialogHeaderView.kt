/*
 * Switches the dialog header among its info, actions and edit parts found under rootView, keeping
 * one visible at a time. The three presenters are attached to their parts when the header is built
 * and detached by destroy. onStart and onStop decide whether a switch fades in or shows the part
 * at once.
 */
package com.vk.im.ui.components.dialog_header

import android.os.Bundle
import android.view.View
import com.vk.im.ui.R
import com.vk.im.ui.components.dialog_header.actions.ActionsPresenter
import com.vk.im.ui.components.dialog_header.edit.EditPresenter
import com.vk.im.ui.components.dialog_header.info.InfoPresenter

/**
 * The dialog header's views in the screen's [rootView]: its info, actions and edit parts, one
 * shown at a time, each bound to its presenter while the view lives. 
 */
class DialogHeaderView(
    private val infoPresenter: InfoPresenter,
    private val actionsPresenter: ActionsPresenter,
    private val editPresenter: EditPresenter,
    rootView: View,
    savedState: Bundle?
) {
    private val infoView: View = rootView.findViewById(R.id.vkim_header_info)
    private val actionsView: View = rootView.findViewById(R.id.vkim_header_actions)
    private val editView: View = rootView.findViewById(R.id.vkim_header_edit)
    private var started = false

    /**
     * Attaching here lets each presenter bind its view as soon as the header exists, before any
     * show call.
     */
    init {
        infoPresenter.attach(infoView)
        actionsPresenter.attach(actionsView)
        editPresenter.attach(editView)
    }

    fun onStart() {
        started = true
    }

    fun onStop() {
        started = false
    }

    fun showInfo(animated: Boolean) = show(infoView, animated)

    fun showActions(animated: Boolean) = show(actionsView, animated)

    fun showEdit(animated: Boolean) = show(editView, animated)

    private fun show(part: View, animated: Boolean) {
        for (v in listOf(infoView, actionsView, editView)) {
            // Cancelling every running fade first keeps a part that is being hidden from finishing
            // an earlier fade-in.
            v.animate().cancel()
            v.visibility = if (v === part) View.VISIBLE else View.GONE
        }
        // Fades in over 150 ms only while started; otherwise alpha is set to 1, so a part left at
        // 0 by a cancelled fade does not stay invisible.
        if (animated && started) {
            part.alpha = 0f
            part.animate().alpha(1f).setDuration(150L).start()
        } else {
            part.alpha = 1f
        }
    }

    fun destroy() {
        infoPresenter.detach()
        actionsPresenter.detach()
        editPresenter.detach()
    }
}
