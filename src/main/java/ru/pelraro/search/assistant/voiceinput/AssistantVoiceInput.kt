package ru.pelraro.search.assistant.voiceinput

import android.content.Context
import android.speech.SpeechRecognizer
import z33.VoiceSearchCallback
import z33.voiceSearchBridge

/**
 * The assistant's voice input on the device's speech recogniser (the app's voice search): it
 * listens for one phrase and hands on the best match.
 */
class AssistantVoiceInput(private val context: Context) {
    private var recognizer: SpeechRecognizer? = null

    /** Listens once; [onPhrase] gets what was heard, or null when nothing was recognised. */
    fun listen(onPhrase: (String?) -> Unit) {
        stop()
        recognizer = voiceSearchBridge().startVoiceSearch(context, object : VoiceSearchCallback() {
            override fun onResult(query: String?) = onPhrase(query)

            override fun onStart() = Unit
        })
    }

    fun stop() {
        recognizer?.destroy()
        recognizer = null
    }
}
