package xsna

import com.vk.music.logger.MusicLogger

/** The podcast screens' statistics, written to the music log. */
object PodcastStats {
    @JvmStatic
    fun trackEpisodesOpened(ownerId: Int, referrer: String?) {
        MusicLogger.log("podcast episodes opened: ", ownerId, referrer ?: "")
    }
}
