package bp0

import com.vk.core.preference.Preference

/**
 * The messenger's data settings: whether photos are compressed before sending and whether voice
 * messages are loaded ahead of playing. Both are on until the user turns them off.
 */
object ImDataSettings {
    private const val PREFS = "im_data_settings"
    private const val KEY_COMPRESS_PHOTO = "compress_photo"
    private const val KEY_PREFETCH_AUDIO_MSG = "prefetch_audio_msg"

    @JvmStatic
    fun isCompressPhotoEnabled(): Boolean = Preference.getPrefs(PREFS).getBoolean(KEY_COMPRESS_PHOTO, true)

    @JvmStatic
    fun setCompressPhotoEnabled(enabled: Boolean) {
        Preference.getPrefs(PREFS).edit().putBoolean(KEY_COMPRESS_PHOTO, enabled).apply()
    }

    @JvmStatic
    fun isPrefetchAudioMsgEnabled(): Boolean = Preference.getPrefs(PREFS).getBoolean(KEY_PREFETCH_AUDIO_MSG, true)

    @JvmStatic
    fun setPrefetchAudioMsgEnabled(enabled: Boolean) {
        Preference.getPrefs(PREFS).edit().putBoolean(KEY_PREFETCH_AUDIO_MSG, enabled).apply()
    }
}
