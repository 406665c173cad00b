/*
 * A bottom sheet that talks to the assistant's bot through two API calls: SendMessage posts a
 * phrase and, once it succeeds, GetHistory runs and its texts replace the sheet's message list.
 * onViewCreated picks the first step: a restored sheet only reloads, a phrase from newInstance is
 * sent, the recording flag listens and sends what is heard, and otherwise the history loads. Every
 * subscription goes into one CompositeDisposable, which onDestroyView clears together with
 * stopping the voice input.
 */
package com.vk.assistants.marusia.dialog_pop_up

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vk.api.base.ApiRequest
import com.vk.im.R
import com.vk.log.L
import com.vk.navigation.NavigationHost
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import ru.pelraro.search.assistant.voiceinput.AssistantVoiceInput
import xsna.MarusiaBot
import kotlin.random.Random

/**
 * The assistant's chat as a bottom sheet: the dialog with the assistant's bot. The phrase it is
 * opened with (or, when it starts recording, the phrase heard) is sent to the bot first; the sheet
 * then shows the latest messages. Closing it hands the host's navigation RESULT_CANCELED.
 */
class MarusiaDialogPopUp : BottomSheetDialogFragment() {
    /**
     * Holds each send and load so onDestroyView can dispose them together and no result reaches
     * views that are gone.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set only when the sheet starts by recording; kept so onDestroyView can stop it.
     */
    private var voiceInput: AssistantVoiceInput? = null
    private lateinit var messages: LinearLayout
    private lateinit var error: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.marusia_dialog_pop_up, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        messages = view.findViewById(R.id.marusia_chat_messages)
        error = view.findViewById(R.id.marusia_chat_error)
        val phrase = requireArguments().getString(KEY_PHRASE)
        when {
            // A restored sheet reloads instead of sending again, so recreating it does not post
            // the same phrase to the bot a second time.
            savedInstanceState != null -> load()
            !phrase.isNullOrEmpty() -> send(phrase)
            // When nothing is heard (a null or empty phrase), the sheet just loads the history.
            requireArguments().getBoolean(KEY_START_RECORDING) ->
                AssistantVoiceInput(requireContext()).also { voiceInput = it }.listen { if (it.isNullOrEmpty()) load() else send(it) }
            else -> load()
        }
    }

    private fun send(phrase: String) {
        // A successful send is followed by a fresh history load so the sent phrase shows; a
        // failure of either call shows the error line.
        disposables.add(SendMessage(phrase).toUiObservable().subscribe({ load() }, ::showError))
    }

    private fun load() {
        disposables.add(GetHistory().toUiObservable().subscribe(::showMessages, ::showError))
    }

    private fun showMessages(texts: List<String>) {
        error.visibility = View.GONE
        // The list is rebuilt from scratch each time, so it shows exactly the texts of the latest
        // load.
        messages.removeAllViews()
        texts.forEach { text -> messages.addView(TextView(requireContext()).also { it.text = text }) }
    }

    private fun showError(t: Throwable) {
        L.l(t)
        // Messages already shown stay in place; only the error line becomes visible.
        error.visibility = View.VISIBLE
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? NavigationHost)?.navigationDelegate?.onResult(Activity.RESULT_CANCELED)
    }

    override fun onDestroyView() {
        voiceInput?.stop()
        disposables.clear()
        super.onDestroyView()
    }

    private class SendMessage(text: String) : ApiRequest<Int>("messages.send") {
        init {
            param("peer_id", MarusiaBot.getPeerId())
            param("message", text)
            // nextInt(1, Int.MAX_VALUE) excludes its upper bound, so the id lies in
            // 1..Int.MAX_VALUE-1 and is never 0.
            param("random_id", Random.nextInt(1, Int.MAX_VALUE))
        }

        override fun parse(r: JSONObject): Int = r.getInt("response")
    }

    /** The latest messages of the bot's dialog, the oldest first. */
    private class GetHistory : ApiRequest<List<String>>("messages.getHistory") {
        init {
            param("peer_id", MarusiaBot.getPeerId())
            param("count", HISTORY_COUNT)
        }

        override fun parse(r: JSONObject): List<String> {
            val items = r.getJSONObject("response").getJSONArray("items")
            // Walks the indexes from last to first, reversing the API's order: with three items
            // listed as c, b, a, the result is a, b, c.
            return (items.length() - 1 downTo 0).map { items.getJSONObject(it).optString("text") }
        }
    }

    companion object {
        const val TAG = "MarusiaBottomSheetFragment"
        private const val KEY_PHRASE = "phrase"
        private const val KEY_START_RECORDING = "start_recording"
        /**
         * How many messages GetHistory asks for at most.
         */
        private const val HISTORY_COUNT = 20

        fun newInstance(phrase: String?, startRecording: Boolean) = MarusiaDialogPopUp().apply {
            arguments = bundleOf(KEY_PHRASE to phrase, KEY_START_RECORDING to startRecording)
        }
    }
}
