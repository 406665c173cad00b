package xsna

import android.content.Context
import android.media.AudioManager

/**
 * Holds the audio focus for the feed's player while its window has the focus: [current] is the
 * helper while the feed shows a video, null otherwise.
 */
class PlayerFocusHelper(context: Context, private val view: () -> FeedVideoView?) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val listener = AudioManager.OnAudioFocusChangeListener { change ->
        if (change == AudioManager.AUDIOFOCUS_LOSS) view()?.onPause()
    }

    fun current(): PlayerFocusHelper? = if (view() != null) this else null

    fun onShown() = onFocusGained()

    @Suppress("DEPRECATION")
    fun onFocusGained() {
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    @Suppress("DEPRECATION")
    fun onFocusLost() {
        audioManager.abandonAudioFocus(listener)
    }
}
