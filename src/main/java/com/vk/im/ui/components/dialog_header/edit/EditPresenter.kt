package com.vk.im.ui.components.dialog_header.edit

import android.content.Context
import android.content.res.Configuration
import android.view.View
import com.vk.im.engine.ImEngine

/**
 * The edit screen of the dialog header while a message is edited: its dismiss button gives the
 * editing up.
 */
class EditPresenter(private val context: Context, private val imEngine: ImEngine) {

    private var listener: EditListener? = null
    private var view: View? = null

    fun setListener(listener: EditListener?) {
        this.listener = listener
    }

    fun attach(view: View) {
        this.view = view
        view.findViewById<View>(com.vk.im.ui.R.id.vkim_header_edit_dismiss).setOnClickListener { listener?.onEditDismissed() }
    }

    fun detach() {
        view = null
    }

    fun onConfigurationChanged(cfg: Configuration) {
        view?.requestLayout()
    }

    fun destroy() {
        detach()
        listener = null
    }
}
