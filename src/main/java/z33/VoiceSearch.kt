package z33

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer

/** Hears a voice search: [onStart] when listening starts, [onResult] with the query heard (null for none). */
abstract class VoiceSearchCallback {
    abstract fun onResult(query: String?)

    abstract fun onStart()
}

/** Listens for one spoken query through the platform's speech recognizer. */
class VoiceSearchBridge {
    /** Starts listening and gives the recogniser, which the caller may destroy to stop early. */
    fun startVoiceSearch(context: Context, callback: VoiceSearchCallback): SpeechRecognizer {
        val recognizer = SpeechRecognizer.createSpeechRecognizer(context)
        recognizer.setRecognitionListener(object : RecognitionListener {
            override fun onResults(results: Bundle?) {
                callback.onResult(results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull())
                recognizer.destroy()
            }

            override fun onError(error: Int) {
                callback.onResult(null)
                recognizer.destroy()
            }

            override fun onReadyForSpeech(params: Bundle?) = Unit
            override fun onBeginningOfSpeech() = Unit
            override fun onRmsChanged(rmsdB: Float) = Unit
            override fun onBufferReceived(buffer: ByteArray?) = Unit
            override fun onEndOfSpeech() = Unit
            override fun onPartialResults(partialResults: Bundle?) = Unit
            override fun onEvent(eventType: Int, params: Bundle?) = Unit
        })
        callback.onStart()
        recognizer.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM))
        return recognizer
    }
}

private val bridge = VoiceSearchBridge()

fun voiceSearchBridge(): VoiceSearchBridge = bridge
