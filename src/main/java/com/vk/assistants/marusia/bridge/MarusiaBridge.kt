package com.vk.assistants.marusia.bridge

import android.content.Context
import android.speech.SpeechRecognizer
import ru.pelraro.search.assistant.voiceinput.AssistantVoiceInput
import xsna.VoiceInputCallback

/**
 * The assistant's link to the screens that listen for it: each attached listener gets a voice
 * input of its own, or the failure when the device has no speech recogniser; detaching stops it.
 */
class MarusiaBridge(private val context: Context) {
    private val inputs = HashMap<VoiceInputCallback, AssistantVoiceInput>()

    fun attachListener(listener: VoiceInputCallback) {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            listener.onFailure(IllegalStateException("No speech recognition service"))
            return
        }
        val input = AssistantVoiceInput(context)
        inputs[listener] = input
        listener.onInput(input)
    }

    fun detachListener(listener: VoiceInputCallback) {
        inputs.remove(listener)?.stop()
    }
}
