package xsna

import com.vk.dto.music.StoryMusicInfo

/** The music sticker of a story: the track it plays and its range. */
class MusicSticker(val musicInfo: StoryMusicInfo?)
