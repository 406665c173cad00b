package xsna

import android.app.AlertDialog
import android.content.Context
import com.syvitix.android.data.Analytics
import com.vk.assistants.VoiceAssistantRouter
import com.vk.assistants.marusia.MarusiaRouter
import com.vk.im.R
import com.vk.superapp.api.dto.assistant.AssistantSuggest
import ru.pelraro.search.assistant.voiceinput.AssistantVoiceInput

/**
 * The recording pop-up: it listens while shown and hands on what was heard as a suggestion (for
 * the assistant when it gets the assistant's skills), or null when nothing was heard or it was
 * cancelled.
 */
class MusicRecordingPopUpBuilder {
    fun show(
        context: Context,
        voiceInput: AssistantVoiceInput,
        isGettingMarusiaSkills: Boolean,
        callback: (AssistantSuggest?) -> Unit
    ): MusicRecordingPopUp {
        val dialog = AlertDialog.Builder(context)
            .setMessage(R.string.marusia_listening)
            .setOnCancelListener {
                voiceInput.stop()
                callback(null)
            }
            .show()
        voiceInput.listen { phrase ->
            dialog.dismiss()
            callback(phrase?.let { AssistantSuggest(if (isGettingMarusiaSkills) MarusiaRouter.ASSISTANT_ID else null, it) })
        }
        return MusicRecordingPopUp()
    }

    class MusicRecordingPopUp {
        /** Reports where the shown pop-up was opened from. */
        fun setEntryPoint(entryPoint: VoiceAssistantRouter.MusicRecordingPopUpEntryPoint): MusicRecordingPopUp {
            Analytics.newEvent("assistant_recording_pop_up").put("entry_point", entryPoint.name.lowercase()).send()
            return this
        }
    }
}
