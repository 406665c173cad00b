package com.vk.music.common

/**
 * Where a playback was started from; the source string travels with the player state and in the
 * tracking of a play.
 */
data class MusicPlaybackLaunchContext(val source: String) {

    fun serialize(): String = source

    companion object {
        @JvmField val NONE = MusicPlaybackLaunchContext("none")
        @JvmField val PLAYER = MusicPlaybackLaunchContext("player")
        @JvmField val FROM_PLAYER = MusicPlaybackLaunchContext("from_player")
        @JvmField val USER_AUDIOS = MusicPlaybackLaunchContext("user_audios")
        @JvmField val GROUP_AUDIOS = MusicPlaybackLaunchContext("group_audios")
        @JvmField val USER_PODCASTS = MusicPlaybackLaunchContext("user_podcasts")
        @JvmField val GROUP_PODCASTS = MusicPlaybackLaunchContext("group_podcasts")
        @JvmField val ATTACH_LIST = MusicPlaybackLaunchContext("attach_list")
        @JvmField val ATTACH_PREVIEW = MusicPlaybackLaunchContext("attach_preview")

        /** An empty source gives NONE; any other source is kept as it is. */
        @JvmStatic
        fun parse(source: String): MusicPlaybackLaunchContext =
            if (source.isEmpty()) NONE else MusicPlaybackLaunchContext(source)
    }
}
