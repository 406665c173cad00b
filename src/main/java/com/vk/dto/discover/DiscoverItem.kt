/*
 * Holds one item of a content grid: a template plus whichever content that template uses (post,
 * video, hashtags, stories, articles, gateways, carousel). Display values such as the media
 * attachment, content type, owner name, subtitle, text and counter are worked out once at
 * construction. They come from the constructor arguments, through property initializers and init
 * blocks that run in declaration order. hasContent then checks whether the template has something
 * worth showing. serializeTo writes the constructor fields in a fixed order that CREATOR reads
 * back, so the derived values are rebuilt on read rather than stored.
 */
package com.vk.dto.discover

import android.graphics.RectF
import android.text.Spannable
import android.text.TextUtils
import com.vk.core.serialize.Serializer
import com.vk.core.util.AppContextHolder
import com.vk.core.util.CompactNumbers
import com.vk.discover.DiscoverLayoutParams
import com.vk.dto.common.Action
import com.vk.dto.common.Attachment
import com.vk.dto.common.Image
import com.vk.dto.common.VerifyInfo
import com.vk.dto.common.VideoFile
import com.vk.dto.discover.ads.AdsCompact
import discoverui.LazyLoadState
import com.vk.dto.discover.carousel.Carousel
import com.vk.dto.newsfeed.AttachmentHolder
import com.vk.dto.newsfeed.Countable
import com.vk.dto.newsfeed.SerializableEntry
import com.vk.dto.newsfeed.entries.LatestNewsItem
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.stories.model.StoriesContainer
import com.vk.emoji.EmojiManager
import com.vk.libvideo.VideoTimeFormat
import com.syvitix.android.ExcludedSpan
import xsna.LinkSpan
import xsna.TextFormatter
import com.vk.dto.attachments.ArticleAttachment
import com.syvitix.android.attachments.VideoAttachment

class DiscoverItem(
        var template: Template,
        val action: Action? = null,
        val hashtags: ArrayList<HashTag>? = null,
        var stories: ArrayList<StoriesContainer>? = null,
        val post: NewsEntry? = null,
        val postOwnerVerifyInfo: VerifyInfo = VerifyInfo(),
        val title: String? = null,
        val video: VideoAttachment? = null,
        val info: Info? = null,
        val cropRect: RectF? = null,
        val trackCode: String? = null,
        val articles: ArrayList<LatestNewsItem>? = null,
        val gateways: ArrayList<Gateway>? = null,
        val carousel: Carousel<*>? = null,
        val layoutParams: DiscoverLayoutParams = DiscoverLayoutParams(),
        var hidden: Boolean = false,
        var stableId: Long = -1
) : Serializer.StreamParcelableAdapter() {

    /**
     * Only posts that are SerializableEntry yield a media attachment: video if set, else the first
     * attachment implementing Image.ConvertToImage. It must be declared before the init block
     * below, which runs in declaration order and marks it.
     */
    val attachment: Attachment? = (post as? SerializableEntry)?.run {
        Serializer.copy(video ?: attachments?.find { it is Image.ConvertToImage }) as Attachment?
    }

    /**
     * Takes the post's first ArticleAttachment; it is used by the ARTICLE template in hasContent.
     */
    val article: ArticleAttachment? = (post as? SerializableEntry)?.run {
        Serializer.copy(attachments?.find { it is ArticleAttachment }) as ArticleAttachment?
    }

    init {
        // Flags the attachment as shown in this grid; a null attachment is skipped.
        attachment?.setInDiscover(true)
    }

    val image: Image? = (attachment as Image.ConvertToImage?)?.image
    val imageType: Image.ConvertToImage.Type? = (attachment as Image.ConvertToImage?)?.imageType
    /**
     * Maps the attachment's image type to a coarse kind. For example, a live or video type gives
     * VIDEO, and no attachment (null type) gives NONE.
     */
    val contentType: ContentType = when (imageType) {
        Image.ConvertToImage.Type.live,
        Image.ConvertToImage.Type.video -> ContentType.VIDEO
        Image.ConvertToImage.Type.gif -> ContentType.GIF
        Image.ConvertToImage.Type.image -> ContentType.IMAGE
        else -> ContentType.NONE
    }

    /**
     * Assigned in the init block below: the VideoTimeFormat result for the video file, or null
     * when the content is not a video.
     */
    val videoUrl: String?

    fun isPostVisible(): Boolean =
            post != null && !hidden

    val ownerName: CharSequence?
    val subtitle: CharSequence?
    val text: CharSequence?
    val emojiApplied: Boolean

    val count: Int
    val countText: CharSequence?

    init {
        // A video file is looked up only when the content type is VIDEO, so GIF and image items
        // never get a videoUrl.
        val videoFile: VideoFile? = if (contentType == ContentType.VIDEO) {
            (attachment as VideoAttachment?)?.videoFile
        } else {
            null
        }
        videoUrl = videoFile?.let { VideoTimeFormat.format(AppContextHolder.context, it, 0) }

        // A LIVE item with a video takes owner name, description and title from the video file,
        // not from the post.
        if (videoFile != null && template == Template.LIVE) {
            ownerName = videoFile.ownerName
            subtitle = EmojiManager.getInstance().process(videoFile.description ?: "")
            text = videoFile.title
            emojiApplied = false
        } else {
            // Outside the LIVE case, subtitle is the emoji-processed owner name, or an empty
            // string when the post is not an AttachmentHolder. ownerName below is the raw name and
            // may be null.
            subtitle = if (post is AttachmentHolder) {
                EmojiManager.getInstance().process((post as AttachmentHolder).owner?.name)
            } else {
                ""
            }

            ownerName = (post as? AttachmentHolder)?.run { owner?.name }

            if (post is Post) {
                // Collapses each newline plus any following whitespace into one newline. For
                // example, "a\n  \n\nb" becomes "a\nb", and indentation after a line break is
                // dropped.
                val cleanText = (post as Post).text.replace("(\n(\\s)*)+".toRegex(), "\n")
                text = EmojiManager.getInstance().process(
                        TextFormatter.process(TextFormatter.format(cleanText, 11), false))
                // True whenever formatting or emoji processing changed the characters compared
                // with the cleaned text.
                emojiApplied = !TextUtils.equals(text, cleanText)
                // Only a Spannable result can carry link spans. Every LinkSpan except an
                // ExcludedSpan is recoloured to one fixed colour.
                if (text is Spannable) {
                    text.getSpans(0, text.length, LinkSpan::class.java)?.forEach { span ->
                        if (span !is ExcludedSpan) {
                            span.setColor(0xff2e3033.toInt())
                        }
                    }
                }
            } else {
                text = null
                emojiApplied = false
            }
        }

        // Only Countable posts give a counter. countText stays null for a total of zero or less,
        // so nothing is shown for an empty counter.
        if (post is Countable) {
            val total = (post as Countable).count
            count = total.toInt()
            countText = if (total > 0) CompactNumbers.format(total) else null
        } else {
            count = 0
            countText = null
        }
    }

    /** The item's id: its post's owner_post key, else the video's ("owner_video"), else its track code. */
    val id: String
        get() = post?.postKey ?: video?.videoFile?.let { "${it.ownerId.value}_${it.videoId}" } ?: trackCode.orEmpty()

    val entry: NewsEntry?
        get() = post

    /** The ad the item shows, when it is one. */
    val ads: AdsCompact?
        get() = post as? AdsCompact

    /** Stats are sent only for items the server tracks (those with a track code). */
    val isStatsEnabled: Boolean
        get() = trackCode != null

    /**
     * Starts Idle for every item; neither equals nor serialization includes it.
     */
    var lazyState: LazyLoadState = LazyLoadState.Idle

    /** The item's 1-based place in the grid. */
    var position: Int = 0
        private set

    fun setPosition(position: Int) {
        this.position = position
    }

    /** The same item showing [attachment] (a loaded video) by an author of [verifyInfo]. */
    fun copy(verifyInfo: VerifyInfo, attachment: VideoAttachment) = DiscoverItem(
        template, action, hashtags, stories, post, verifyInfo, title, attachment, info, cropRect, trackCode,
        articles, gateways, carousel, layoutParams, hidden, stableId
    )

    /**
     * Decides per template whether the item can be shown. The lazy templates always pass because
     * their content comes later.
     */
    fun hasContent() = when (template) {
        // See hasReasonableAspect: a null image or an extreme aspect ratio makes media templates
        // report no content.
        Template.GRID_MEDIA -> image.hasReasonableAspect()
        Template.HASHTAGS -> !hashtags.isNullOrEmpty()
        Template.STORIES -> stories?.isNotEmpty() == true
        Template.LAZY_STORIES -> true
        Template.POST_MEDIA -> post != null && image.hasReasonableAspect()
        Template.POST_TEXT -> post != null && (text?.length ?: 0) >= 0
        Template.LIVE -> attachment is VideoAttachment
        Template.LAZY_LIVE -> true
        Template.TITLE -> title != null && title.isNotEmpty()
        Template.INFO -> info != null
        Template.ARTICLES -> articles != null && articles.isNotEmpty()
        Template.ARTICLE -> article != null
        Template.SHEET -> post != null
        Template.GATEWAYS -> gateways != null && gateways.isNotEmpty()
        Template.CAROUSEL -> carousel != null && carousel.isValid()
    }

    /**
     * The write order here must match the read order in CREATOR exactly, field for field. The
     * template is stored by its server name.
     */
    override fun serializeTo(s: Serializer) = with(s) {
        writeString(template.serverName)
        writeParcelable(action)
        writeList(hashtags)
        writeList(stories)
        writeParcelable(post)
        writeParcelable(postOwnerVerifyInfo)
        writeString(title)
        writeParcelable(video)
        writeParcelable(info)
        writeRect(cropRect)
        writeString(trackCode)
        writeList(articles)
        writeList(gateways)
        writeParcelable(carousel)
        writeParcelable(layoutParams)
        writeBoolean(hidden)
        writeLong(stableId)
    }

    /**
     * Compares only the constructor fields. Derived values, lazyState and position are left out,
     * since the derived ones follow from the fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DiscoverItem) return false

        return template == other.template &&
                action == other.action &&
                hashtags == other.hashtags &&
                stories == other.stories &&
                post == other.post &&
                postOwnerVerifyInfo == other.postOwnerVerifyInfo &&
                title == other.title &&
                video == other.video &&
                info == other.info &&
                cropRect == other.cropRect &&
                trackCode == other.trackCode &&
                articles == other.articles &&
                gateways == other.gateways &&
                carousel == other.carousel &&
                layoutParams == other.layoutParams &&
                hidden == other.hidden &&
                stableId == other.stableId
    }

    /**
     * Uses the same fields as equals so equal items hash alike. Null fields hash to 0 through
     * Kotlin's Any?.hashCode().
     */
    override fun hashCode(): Int {
        var result = template.hashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + hashtags.hashCode()
        result = 31 * result + stories.hashCode()
        result = 31 * result + post.hashCode()
        result = 31 * result + postOwnerVerifyInfo.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + video.hashCode()
        result = 31 * result + info.hashCode()
        result = 31 * result + cropRect.hashCode()
        result = 31 * result + trackCode.hashCode()
        result = 31 * result + articles.hashCode()
        result = 31 * result + gateways.hashCode()
        result = 31 * result + carousel.hashCode()
        result = 31 * result + layoutParams.hashCode()
        result = 31 * result + (if (hidden) 1 else 0)
        result = 31 * result + stableId.hashCode()
        return result
    }

    override fun toString(): String {
        return "DiscoverItem(template=$template, action=$action, hashtags=$hashtags, stories=$stories, post=$post, " +
                "postOwnerVerifyInfo=$postOwnerVerifyInfo, title=$title, video=$video, info=$info, cropRect=$cropRect, " +
                "trackCode=$trackCode, articles=$articles, gateways=$gateways, carousel=$carousel, " +
                "layoutParams=$layoutParams, hidden=$hidden, stableId=$stableId)"
    }

    /**
     * serverName is the wire form used by serializeTo and findTemplate. canBeRemoved defaults to
     * true, and only GRID_MEDIA sets it false.
     */
    enum class Template(val serverName: String, val canBeRemoved: Boolean = true) {
        GRID_MEDIA("grid_media", false),
        POST_MEDIA("post_media"),
        POST_TEXT("post_text"),
        HASHTAGS("hashtags"),
        STORIES("stories"),
        LAZY_STORIES("lazy_stories"),
        LIVE("live"),
        LAZY_LIVE("lazy_live"),
        TITLE("title"),
        INFO("info"),
        ARTICLES("articles"),
        ARTICLE("article"),
        /**
         * SHEET is written and looked up under the server name "ads".
         */
        SHEET("ads"),
        GATEWAYS("gateways"),
        CAROUSEL("carousel");

        fun isRemovable() = canBeRemoved

        /** A removable item leaves the grid with an animation; the others are only rebound. */
        val isAnimated: Boolean
            get() = canBeRemoved
    }

    /** What an item that shows a placeholder first loads when shown. */
    enum class LazyLoadType {
        Live
    }

    enum class ContentType {
        NONE,
        IMAGE,
        GIF,
        VIDEO
    }

    companion object Helper {
        @JvmField
        val CREATOR = object : Serializer.Creator<DiscoverItem> {
            override fun createFromSerializer(s: Serializer): DiscoverItem = with(s) {
                // A server name that matches no Template makes findTemplate return null, and the
                // !! then throws, so the read fails.
                val template = findTemplate(readString())!!

                DiscoverItem(
                        template = template,
                        action = readParcelable(Action::class.java.classLoader),
                        hashtags = readArrayList(HashTag.CREATOR),
                        stories = readArrayList(StoriesContainer.CREATOR),
                        post = readParcelable(NewsEntry::class.java.classLoader),
                        postOwnerVerifyInfo = readParcelable<VerifyInfo>(VerifyInfo::class.java.classLoader)!!,
                        title = readString(),
                        video = readParcelable(VideoAttachment::class.java.classLoader),
                        info = readParcelable(Info::class.java.classLoader),
                        cropRect = readRect(),
                        trackCode = readString(),
                        articles = readArrayList(LatestNewsItem.CREATOR),
                        gateways = readArrayList(Gateway.CREATOR),
                        carousel = readParcelable(Carousel::class.java.classLoader),
                        layoutParams = readParcelable<DiscoverLayoutParams>(DiscoverLayoutParams::class.java.classLoader)!!,
                        hidden = readBoolean(),
                        stableId = readLong()
                )
            }

            override fun newArray(i: Int): Array<out DiscoverItem?> = arrayOfNulls(i)
        }

        /**
         * Linear search over all templates; returns null when the name is null or unknown.
         */
        fun findTemplate(serverName: String?): Template? =
                Template.values().find { it.serverName == serverName }

        // A presence flag is written first, then the four edges
        private fun Serializer.writeRect(rect: RectF?) = rect?.run {
            writeBoolean(true)
            writeFloat(left)
            writeFloat(top)
            writeFloat(right)
            writeFloat(bottom)
        } ?: writeBoolean(false)

        /**
         * Reads the presence flag first. The four floats come back in left, top, right, bottom
         * order, which matches both writeRect and the RectF constructor.
         */
        private fun Serializer.readRect() = if (readBoolean()) {
            RectF(readFloat(), readFloat(), readFloat(), readFloat())
        } else {
            null
        }

        /**
         * Takes the size for an unbounded width limit and accepts width/height strictly between
         * 0.1 and 10. For example, 1080×1920 gives 0.5625 and passes, while 100×1200 gives about
         * 0.083 and fails. A zero height or a null image gives false.
         */
        private fun Image?.hasReasonableAspect() = this?.getSize(Int.MAX_VALUE)?.run {
            height != 0 && (width.toFloat() / height).let { ratio -> ratio > .1f && ratio < 10 }
        } ?: false
    }
}
