package xsna

import com.vk.dto.textlive.BaseTextLive

/**
 * One row of a list of text lives.
 */
data class TextLiveItem(val textLive: BaseTextLive)
