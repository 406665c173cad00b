package com.vk.voip.ui.broadcast.fragments.config

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.vk.im.R
import com.vk.voip.VoipViewModel

/**
 * The call's broadcast settings, opened as the call's settings or to start a broadcast: the call
 * they are for; the call engine here broadcasts nothing, so the sheet says so.
 */
class BroadcastConfigFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val start = requireArguments().getBoolean(ARG_START)
        return AlertDialog.Builder(requireContext())
            .setTitle(if (start) R.string.voip_broadcast_start else R.string.voip_actions_settings)
            .setMessage(getString(R.string.voip_broadcast_unavailable, VoipViewModel.getPeerNameWithLast()))
            .create()
    }

    companion object {
        private const val ARG_START = "start"

        fun show(fragmentManager: FragmentManager, startBroadcast: Boolean) {
            BroadcastConfigFragment().apply { arguments = Bundle().apply { putBoolean(ARG_START, startBroadcast) } }
                .show(fragmentManager, "BroadcastConfigFragment")
        }
    }
}
