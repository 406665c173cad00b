package xsna

import android.content.Context
import android.widget.TextView
import com.vk.dto.common.VideoFile

/** Shows the link that a clip's author attached on the clip's action button. */
class AttachmentsUserLinksRenderer {
    /** Whether the clip's link has a text to show: its button's text or its title. */
    fun canRender(file: VideoFile): Boolean = textOf(file) != null

    fun render(file: VideoFile, view: TextView, context: Context) {
        view.text = textOf(file).orEmpty()
        view.contentDescription = file.actionLink?.getLink()
    }

    private fun textOf(file: VideoFile): String? {
        val link = file.actionLink ?: return null
        return link.getSnippet()?.text?.takeIf { it.isNotBlank() } ?: link.title?.takeIf { it.isNotBlank() }
    }
}
