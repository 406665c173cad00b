package com.vk.im.engine.utils

import android.text.format.DateUtils
import com.vk.core.util.AppContextHolder
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachAudio
import com.vk.im.engine.models.attaches.AttachAudioMsg
import com.vk.im.engine.models.attaches.AttachCall
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachGiftStickersProduct
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachLink
import com.vk.im.engine.models.attaches.AttachMarket
import com.vk.im.engine.models.attaches.AttachPoll
import com.vk.im.engine.models.attaches.AttachStory
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.attaches.AttachWall
import com.vk.im.ui.R
import java.net.URLConnection

/**
 * Helpers over attaches.
 */
object AttachUtils {

    private const val UNKNOWN_MIME_TYPE = "application/octet-stream"

    /**
     * The MIME type of [doc] by its file extension; an unknown or missing extension gives the
     * generic binary type.
     */
    @JvmStatic
    fun getMimeType(doc: AttachDoc): String {
        val ext = doc.extension.trim().trimStart('.').lowercase()
        if (ext.isEmpty()) {
            return UNKNOWN_MIME_TYPE
        }
        return URLConnection.guessContentTypeFromName("file.$ext") ?: UNKNOWN_MIME_TYPE
    }

    /** The name of [attach]'s kind, which stands for a message with no text in the dialogs list and in quotes. */
    @JvmStatic
    fun kindName(attach: Attach): String = AppContextHolder.context.getString(when (attach) {
        is AttachImage -> R.string.vkim_attach_photo
        is AttachVideo -> R.string.vkim_attach_video
        is AttachDoc -> R.string.vkim_attach_doc
        is AttachWall -> R.string.vkim_attach_wall
        is AttachPoll -> R.string.vkim_attach_poll
        is AttachAudioMsg -> R.string.vkim_attach_audio_msg
        is AttachAudio -> R.string.vkim_attach_audio
        is AttachMarket -> R.string.vkim_attach_market
        is AttachCall -> if (attach.isVideo) R.string.vkim_attach_video_call else R.string.vkim_attach_call
        is AttachGiftStickersProduct -> R.string.vkim_attach_gift
        is AttachLink -> R.string.vkim_attach_link
        is AttachStory -> R.string.vkim_attach_story
        else -> R.string.vkim_attach_sticker
    })

    /** [text], or the kind of the first of [attaches] when there is no text. */
    @JvmStatic
    fun textOrKind(text: String, attaches: List<Attach>): String = if (text.isEmpty() && attaches.isNotEmpty()) kindName(attaches[0]) else text

    /** [attach]'s kind and what identifies it: a title, a question, a post's text, a price or a length. */
    @JvmStatic
    fun describe(attach: Attach): String {
        val detail = when (attach) {
            is AttachVideo -> attach.title
            is AttachWall -> attach.text
            is AttachPoll -> attach.question
            is AttachAudio -> "${attach.artist} – ${attach.title}"
            is AttachMarket -> "${attach.title}, ${attach.priceText}"
            is AttachCall -> DateUtils.formatElapsedTime(attach.duration.toLong())
            is AttachAudioMsg -> DateUtils.formatElapsedTime(attach.duration.toLong())
            is AttachLink -> attach.title
            else -> ""
        }
        return if (detail.isEmpty()) kindName(attach) else "${kindName(attach)}: $detail"
    }
}
