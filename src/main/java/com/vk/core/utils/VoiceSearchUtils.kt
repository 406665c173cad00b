package com.vk.core.utils

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import com.vk.core.util.AppContextHolder
import com.vk.core.widget.LifecycleHandler

/** Search by voice through the system's speech recognizer. */
object VoiceSearchUtils {
    const val REQUEST_CODE = 1337

    private fun intent() = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)

    /** Whether a recognizer is installed. */
    @JvmStatic
    fun isAvailable(): Boolean = intent().resolveActivity(AppContextHolder.context.packageManager) != null

    /** Starts the recognizer; its answer comes to [handler]'s listeners, [instanceId]'s among them. */
    @JvmStatic
    fun startRecognition(handler: LifecycleHandler, instanceId: String) {
        @Suppress("DEPRECATION")
        handler.startActivityForResult(intent().putExtra(EXTRA_INSTANCE_ID, instanceId), REQUEST_CODE)
    }

    /** The recognized text of a recognizer's answer; null for any other result. */
    @JvmStatic
    fun parseResult(requestCode: Int, resultCode: Int, data: Intent?): String? =
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        } else {
            null
        }

    private const val EXTRA_INSTANCE_ID = "voice_search_instance_id"
}
