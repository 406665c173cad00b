package xsna

import com.vk.channels.impl.channel_screen.footer.FooterButtonWidth

/**
 * A button of a channel screen's footer: its id (told back on a click), its text and how wide it is.
 */
data class FooterButton(
    val id: Int,
    val text: String,
    val width: FooterButtonWidth
)
