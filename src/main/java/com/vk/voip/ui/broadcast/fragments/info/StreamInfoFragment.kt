/*
 * Shows a stream's title and subtitle in a dialog. show packs a StreamInfoConfig's title, subtitle
 * and editable flag into the fragment's arguments, and onCreateDialog reads them back, so the
 * dialog can be rebuilt from its arguments whenever the fragment is recreated.
 */
package com.vk.voip.ui.broadcast.fragments.info

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import t53.StreamInfoConfig

/** The stream's title and description; with an editable config the description can be edited. */
class StreamInfoFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext()).setTitle(args.getString(ARG_TITLE))
        val subtitle = args.getString(ARG_SUBTITLE)
        // When editable, the subtitle becomes the starting text of an EditText; otherwise it is
        // shown as the plain message.
        if (args.getBoolean(ARG_EDITABLE)) builder.setView(EditText(requireContext()).apply { setText(subtitle) })
        else builder.setMessage(subtitle)
        return builder.create()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_SUBTITLE = "subtitle"
        private const val ARG_EDITABLE = "editable"

        fun show(fragmentManager: FragmentManager, config: StreamInfoConfig) {
            StreamInfoFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, config.title)
                    putString(ARG_SUBTITLE, config.subtitle)
                    putBoolean(ARG_EDITABLE, config.isEditable)
                }
            }.show(fragmentManager, "StreamInfoFragment")
        }
    }
}
