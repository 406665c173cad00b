package one.video.player.model.text

import com.google.android.exoplayer2.text.Cue

/**
 * One subtitle to show now: its cue.
 */
class SubtitleRenderItem(val cue: Cue)
