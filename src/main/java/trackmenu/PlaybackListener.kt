package trackmenu

import com.vk.music.logger.MusicLogger

/** Told when a track's menu changed the playback (its repeat, ...). */
open class PlaybackListener {
    open fun onPlaybackChanged(what: String) {
        MusicLogger.log("playback changed from the track menu: ", what)
    }
}
