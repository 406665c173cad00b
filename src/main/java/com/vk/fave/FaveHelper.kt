package com.vk.fave

import com.vk.dto.common.Attachment
import com.vk.dto.attachments.ArticleAttachment
import com.vk.dto.fave.Favable
import com.vk.dto.narratives.Narrative
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.Post
import com.syvitix.android.attachments.PodcastAttachment
import android.content.Context
import com.syvitix.android.api.ExtendedUserProfile
import com.vk.api.base.ApiRequest
import com.vk.im.R
import org.json.JSONObject
import shared.FaveRef
import xsna.ToastUtils

/** What a bookmark's content shows in the bookmarks list: its attachments and its owner. */
object FaveHelper {

    /** A content that is itself an attachment (an article, a podcast, a link) shows as that one attachment. */
    @JvmStatic
    fun getAttachments(content: Favable): List<Attachment> =
        if (content is Attachment) listOf(content) else emptyList()

    /** The owner the content carries, or null for content without one (a link). */
    @JvmStatic
    fun getOwner(content: Favable): Owner? = when (content) {
        is ArticleAttachment -> content.owner
        is PodcastAttachment -> content.owner
        is Narrative -> content.owner
        is Post -> content.owner
        else -> null
    }

    /**
     * The page of [profile] goes into the viewer's bookmarks (fave.addPage), or out of them when it is
     * there (fave.removePage); [ref] tells where it was done.
     */
    @JvmStatic
    fun toggleFave(context: Context, profile: ExtendedUserProfile, ref: FaveRef) {
        val add = !profile.isFavorite
        val id = profile.user.uid.value
        val request = object : ApiRequest<Boolean>(if (add) "fave.addPage" else "fave.removePage") {
            override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
        }
        request.param(if (id < 0) "group_id" else "user_id", Math.abs(id))
            .param("source", ref.source)
            .param("ref", ref.ref)
            .toUiObservable()
            .subscribe({ done ->
                if (done) {
                    profile.isFavorite = add
                    ToastUtils.show(context.getString(if (add) R.string.fave_added else R.string.fave_removed))
                }
            }, { ToastUtils.show(R.string.err_text) })
    }
}
