/*
 * Routes the app's assistant entry points to one chat: open and openSharing both end in
 * openAssistantChat with the app's own assistant id, and the recording pop-ups hand a heard
 * suggestion either back into that chat or to a caller's callback. openAssistantChat chooses
 * between the dialog pop-up fragment, when the context is a FragmentActivity, and a new-task
 * activity that carries the same choices as intent extras.
 */
package com.vk.assistants.marusia

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.vk.assistants.VoiceAssistantRouter
import com.vk.assistants.marusia.dialog_pop_up.MarusiaDialogPopUp
import com.vk.assistants.marusia.system_assistant.activities.MarusiaDialogActivity
import com.vk.navigation.NavKeys
import ru.pelraro.search.assistant.voiceinput.AssistantVoiceInput
import xsna.MusicRecordingPopUpBuilder

/**
 * The assistant's router: its chat is the dialog pop-up, shown over the activity it is opened
 * from, or in the assistant's own pop-up activity when the context is no activity.
 */
class MarusiaRouter : VoiceAssistantRouter {

    /** The interface's one openAssistantChat, under the names its callers give the arguments. */
    override fun openAssistantChat(
        context: Context,
        transcriptionAvailable: Boolean,
        appType: String?,
        phrase: String?,
        vkuiInstanceUid: String?,
        shouldStartRecording: Boolean
    ) {
        // A context that is no FragmentActivity, such as an application or service, has no
        // fragment manager, so the chat starts as its own activity; NEW_TASK lets an activity
        // start from outside an activity, and a null appType falls back to ASSISTANT_ID.
        if (context !is FragmentActivity) {
            context.startActivity(
                Intent(context, MarusiaDialogActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(NavKeys.POP_UP_TYPE, "dialog_pop_up_type")
                    .putExtra(NavKeys.ASSISTANT_ID, appType ?: ASSISTANT_ID)
                    .putExtra(NavKeys.PHRASE, phrase)
                    .putExtra(NavKeys.START_RECORDING, shouldStartRecording)
                    .putExtra(NavKeys.VKUI_INSTANCE_UID, vkuiInstanceUid)
            )
            return
        }
        // Shown in the activity's fragment manager under MarusiaDialogPopUp.TAG, with only the
        // phrase and the recording flag as its arguments.
        MarusiaDialogPopUp.newInstance(phrase, shouldStartRecording)
            .show(context.supportFragmentManager, MarusiaDialogPopUp.TAG)
    }

    /**
     * Opens a chat with no phrase and no recording, so the pop-up only loads the bot's history.
     */
    override fun open(context: Context) = openAssistantChat(context, true, ASSISTANT_ID, null, null, false)

    override fun openSharing(
        context: Context,
        anchorView: View?,
        sourceView: View?,
        targetView: View?,
        entryPoint: VoiceAssistantRouter.SharingEntryPoint?
    ) = open(context)

    override fun openMusicRecordingPopUp(
        context: Context,
        popUpType: VoiceAssistantRouter.VoiceAssistantPopUpType?,
        entryPoint: VoiceAssistantRouter.MusicRecordingPopUpEntryPoint
    ) {
        // The third argument is true for every pop-up type except MUSIC, including a null type.
        MusicRecordingPopUpBuilder()
            .show(context, AssistantVoiceInput(context), popUpType != VoiceAssistantRouter.VoiceAssistantPopUpType.MUSIC) {
                // A null result opens nothing; otherwise the chat opens with the suggestion's
                // assistant id and phrase.
                it?.let { suggest -> openAssistantChat(context, true, suggest.assistantId, suggest.phrase, null, false) }
            }
            .setEntryPoint(entryPoint)
    }

    /** Listens for a phrase in the recording pop-up and hands it to [callback]. */
    override fun showPopUp(
        fragmentManager: FragmentManager,
        owner: LifecycleOwner,
        popUpType: VoiceAssistantRouter.VoiceAssistantPopUpType?,
        callback: (String) -> Unit
    ) {
        // A Fragment owner supplies its context; any other owner is cast to Context, which throws
        // ClassCastException when it is none.
        val context = (owner as? Fragment)?.requireContext() ?: owner as Context
        MusicRecordingPopUpBuilder()
            .show(context, AssistantVoiceInput(context), popUpType != VoiceAssistantRouter.VoiceAssistantPopUpType.MUSIC) {
                // The callback runs only when a suggestion with a non-null phrase comes back.
                it?.phrase?.let(callback)
            }
    }

    companion object {
        /** The app's own assistant. */
        const val ASSISTANT_ID = "marusia"
    }
}
