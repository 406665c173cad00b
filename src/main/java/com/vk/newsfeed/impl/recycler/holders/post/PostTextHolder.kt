package com.vk.newsfeed.impl.recycler.holders.post

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.syvitix.android.attachments.PhotoAttachment
import com.syvitix.android.attachments.SnippetAttachment
import com.vk.api.base.ApiRequest
import com.vk.common.links.LinkProcessor
import com.vk.dto.newsfeed.entries.Post
import com.vk.fave.requests.FaveRemove
import com.vk.im.R
import com.vk.newsfeed.api.requests.LikesAdd
import com.vk.newsfeed.api.requests.LikesDelete
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder
import com.vk.newsfeed.common.recycler.holders.attachments.thumbs.ThumbsPreviewsHolder
import com.vk.newsfeed.impl.domain.model.AddLikeAction
import com.vk.newsfeed.impl.domain.model.LikableItemType
import com.vk.newsfeed.impl.recycler.holders.dzen.TextViewWithDate
import com.vk.newsfeed.impl.views.PrimaryLinkView
import com.vk.newsfeed.impl.views.footer.ActionsPanelView
import com.vk.newsfeed.impl.views.header.PostHeaderAvatarViewContainer
import shared.ProfileRouter
import org.json.JSONObject
import shared.ProfileRouterProvider
import xsna.ActionHandler
import xsna.ClickListener
import xsna.LikableItemId
import xsna.PostHeaderAvatarView
import xsna.ToastUtils

/**
 * A post of the feed: its author's picture (a tap opens the author's page), name and date, its
 * text, its photos (a tap opens them in the photo viewer, a long tap opens the photo's full image), the link it shares (a tap opens it, the bookmark button adds it to bookmarks or takes it out)
 * and its footer (the actions panel: likes, comments, shares, views). A tap on the likes likes the post or takes the like back at once and then
 * sends it; the server's count replaces the local one, and a failed request undoes the change.
 */
class PostTextHolder(parent: ViewGroup, private val ref: String? = null) : NewsEntryHolder<Post>(R.layout.news_post_item, parent) {
    private val avatar: PostHeaderAvatarView = itemView.findViewById<PostHeaderAvatarViewContainer>(R.id.post_avatar)
    private val author: TextViewWithDate = itemView.findViewById(R.id.post_author)
    private val text: TextView = itemView.findViewById(R.id.post_text)
    private val footer: ActionsPanelView = itemView.findViewById(R.id.actions_panel)
    private val likes: TextView = footer.likesText
    private val linkView: PrimaryLinkView = itemView.findViewById(R.id.primary_link)
    private val thumbsContainer: FrameLayout = itemView.findViewById(R.id.post_thumbs)
    private val thumbs = ThumbsPreviewsHolder(thumbsContainer, ClickListener { attachment ->
        val url = (attachment as? PhotoAttachment)?.photo?.url ?: return@ClickListener false
        LinkProcessor.open(itemView.context, url)
        true
    })

    init {
        avatar.setEmptyImagePlaceholder(R.drawable.placeholder_background)
        avatar.setPhotoClickListener { model ->
            ProfileRouterProvider.get().openProfile(itemView.context, model.ownerId, ProfileRouter.Params())
        }
        footer.likesLayout.setOnClickListener(footer)
        footer.actionHandler = ActionHandler { item?.let { toggleLike(it) } }
        linkView.setOnClickListener { item?.link?.let { LinkProcessor.open(itemView.context, it.url) } }
        linkView.bookmark.setOnClickListener { item?.link?.let { toggleBookmark(it) } }
        thumbsContainer.addView(thumbs.itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onBind(item: Post) {
        avatar.bind(PostHeaderAvatarView.Model(item.owner?.uid ?: item.ownerId, item.owner?.photo))
        author.setTitle(item.owner?.name.orEmpty())
        author.setDate(item.date)
        text.text = item.text
        text.visibility = if (item.text.isEmpty()) View.GONE else View.VISIBLE
        bindLikes(item)
        bindLink(item)
        thumbs.setAttachments(item.attachments, null)
        thumbsContainer.visibility = if (item.attachments.isEmpty()) View.GONE else View.VISIBLE
        footer.comments.visibility = View.VISIBLE
        footer.comments.text = counter(item.commentsCount)
        footer.shares.text = counter(item.repostsCount)
        footer.views.text = counter(item.viewsCount)
        footer.views.visibility = if (item.viewsCount > 0) View.VISIBLE else View.GONE
    }

    /** A counter shows its number, and no text while it is 0. */
    private fun counter(count: Int): String = if (count > 0) count.toString() else ""

    private fun bindLikes(post: Post) {
        likes.text = post.likesCount.toString()
        footer.likesLayout.isSelected = post.isLiked
    }

    private fun bindLink(post: Post) {
        val link = post.link
        linkView.visibility = if (link == null) View.GONE else View.VISIBLE
        if (link == null) return
        linkView.title.text = link.title
        linkView.title.visibility = if (link.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        linkView.link.text = link.caption ?: Uri.parse(link.url).host ?: link.url
        linkView.amp.visibility = View.GONE
        linkView.snippet.visibility = if (post.linkPhoto == null) View.GONE else View.VISIBLE
        linkView.bindPhoto(post.linkPhoto)
        linkView.bookmark.isSelected = link.isFavorite()
    }

    /** fave.addLink puts the link in the bookmarks, fave.removeLink takes it out; the button follows the answer. */
    private fun toggleBookmark(link: SnippetAttachment) {
        val add = !link.isFavorite()
        val request = if (add) {
            object : ApiRequest<Boolean>("fave.addLink") {
                override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
            }.param("link", link.url).param("ref", ref)
        } else {
            FaveRemove.of(link, ref.orEmpty()) ?: return
        }
        request.toUiObservable().subscribe({ done ->
            if (done) {
                link.setFavorite(add)
                if (item?.link === link) linkView.bookmark.isSelected = add
                ToastUtils.show(itemView.context.getString(if (add) R.string.fave_added else R.string.fave_removed))
            }
        }, { ToastUtils.show(R.string.err_text) })
    }

    private fun toggleLike(post: Post) {
        val like = !post.isLiked
        post.setLiked(like)
        bindLikes(post)
        val request = if (like) {
            LikesAdd(AddLikeAction(LikableItemType.POST, LikableItemId(post.id.toLong()), post.ownerId, trackCode = post.trackData?.trackCode, triggerType = AddLikeAction.TriggerType.BUTTON))
        } else {
            LikesDelete(LikableItemType.POST, post.ownerId, post.id.toLong())
        }
        request.toUiObservable().subscribe({ count ->
            if (post.isLiked == like) post.likesCount = count
            if (item === post) bindLikes(post)
        }, {
            if (post.isLiked == like) post.setLiked(!like)
            if (item === post) bindLikes(post)
        })
    }
}
