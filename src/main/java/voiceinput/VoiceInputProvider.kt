package voiceinput

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import com.vk.core.widget.LifecycleHandler
import results.ActivityResultListener

/** Hears the text the system's speech recognition made of what the user said (null: nothing). */
abstract class VoiceInputListener {
    open fun onResult(code: String?) {}
}

/** Voice input through the system's speech recognition screen. */
object VoiceInputProvider {
    private const val REQUEST_CODE = 4817

    fun get(): VoiceInputProvider = this

    fun isAvailable(context: Context): Boolean = SpeechRecognizer.isRecognitionAvailable(context)

    /** Opens the recognition screen from [handler]'s activity and hands its first text to [listener]. */
    fun start(handler: LifecycleHandler, listener: VoiceInputListener) {
        handler.addListener(object : ActivityResultListener() {
            override fun onActivityResult(handlerId: String, requestCode: Int, resultCode: Int, intent: Intent?) {
                if (requestCode != REQUEST_CODE) return
                handler.removeListener(this)
                val texts = intent?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                listener.onResult(if (resultCode == Activity.RESULT_OK) texts?.firstOrNull() else null)
            }
        })
        @Suppress("DEPRECATION")
        handler.startActivityForResult(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM),
            REQUEST_CODE,
        )
    }
}
