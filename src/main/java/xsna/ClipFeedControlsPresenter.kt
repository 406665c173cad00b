package xsna

import com.vk.bridges.ShareBridge
import com.vk.dto.common.VideoFile
import com.vk.log.L
import com.vk.newsfeed.api.requests.LikesAdd
import com.vk.newsfeed.api.requests.LikesDelete
import com.vk.newsfeed.impl.domain.model.AddLikeAction
import com.vk.newsfeed.impl.domain.model.LikableItemType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The clip's like, share and comments panel: a tap on the like sends likes.add (or likes.delete
 * when the clip is liked) and shows the answered count; share opens the share sheet; comments hand
 * the clip to [onComments].
 */
class ClipFeedControlsPresenter(
    private val contract: ClipFeedControlsContract,
    private val onComments: (VideoFile) -> Unit,
) {
    private var video: VideoFile? = null
    private var likeRequest: Disposable? = null

    /** Whether the share hint animation is running over the share button. */
    var isShareAnimating: Boolean = false
        private set

    fun onVideoBound(video: VideoFile) {
        if (this.video !== video) {
            likeRequest?.dispose()
            likeRequest = null
        }
        this.video = video
        contract.setLikeActive(video.isLiked)
        contract.setShareEnabled(video.canRepost)
    }

    fun onLikeButtonClick() = toggleLike()

    fun onLikeAnimationClick() = toggleLike()

    fun onLikeContainerClick() = toggleLike()

    fun onShareClick() {
        val video = video ?: return
        ShareBridge.instance().share(contract.activity, video)
    }

    fun onCommentsClick() {
        video?.let(onComments)
    }

    fun onShareAnimationStart() {
        isShareAnimating = true
    }

    fun onShareAnimationEnd() {
        isShareAnimating = false
    }

    /** One like request at a time: taps while it runs are dropped. */
    private fun toggleLike() {
        val video = video ?: return
        if (likeRequest != null || !video.canLike) return
        val like = !video.isLiked
        val request = if (like) {
            LikesAdd(AddLikeAction(LikableItemType.VIDEO, LikableItemId(video.videoId.toLong()), video.ownerId, accessKey = video.accessKey))
        } else {
            LikesDelete(LikableItemType.VIDEO, video.ownerId, video.videoId.toLong())
        }
        likeRequest = request.toSingle()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ count ->
                likeRequest = null
                video.setLiked(like)
                video.likesCount = count
                if (this.video === video) contract.setLikeActive(like)
            }, { error ->
                likeRequest = null
                L.error(error)
            })
    }
}
