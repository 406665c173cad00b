package com.vk.voip.ui.settings

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.vk.im.R
import com.vk.voip.dto.call_member.CallMemberId
import com.vk.voip.ui.VoipUiManager
import com.vk.voip.ui.groupcalls.GroupCallViewModel

/**
 * A group call member's card, opened from its tile: the member's name and whether it is in the
 * call or still connecting. The member list is held still while the card is open.
 */
class CallParticipantFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val id = CallMemberId(requireArguments().getString(ARG_ID).orEmpty())
        val participant = GroupCallViewModel.findParticipant(id)
        val connected = GroupCallViewModel.connectionStoreValue.isConnected(id)
        return AlertDialog.Builder(requireContext())
            .setTitle(participant?.name?.takeIf { it.isNotEmpty() } ?: id.value)
            .setMessage(if (connected) R.string.voip_participant_connected else R.string.voip_participant_connecting)
            .create()
    }

    override fun onStart() {
        super.onStart()
        VoipUiManager.setParticipantsLocked(true)
    }

    override fun onStop() {
        VoipUiManager.setParticipantsLocked(false)
        super.onStop()
    }

    companion object {
        private const val ARG_ID = "participant_id"
        private const val TAG = "CallParticipantFragment"

        fun show(fragmentManager: FragmentManager, participantId: String) {
            CallParticipantFragment().apply { arguments = Bundle().apply { putString(ARG_ID, participantId) } }
                .show(fragmentManager, TAG)
        }
    }
}
