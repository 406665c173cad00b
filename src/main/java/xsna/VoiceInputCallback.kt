package xsna

import ru.pelraro.search.assistant.voiceinput.AssistantVoiceInput

/** Gets the assistant's voice input once it can listen, or why it can't. */
interface VoiceInputCallback {
    fun onInput(voiceInput: AssistantVoiceInput)

    fun onFailure(t: Throwable)
}
