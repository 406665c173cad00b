package xsna

import android.os.Bundle
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.communities.createreview.CreateCommunityReviewResult

/** An event of a screen's views. */
interface UiEvent

/** Takes the events of a screen's views. */
interface UiEventListener<T : UiEvent> {
    fun dispatch(event: T)
}

/** The context an MVI screen creates its feature in: the state it saved before a recreation. */
class FeatureContext(val savedState: Bundle?)

/** What the community reviews screen was opened for. */
class CommunityReviewsParams(
    val communityId: UserId?,
    val isCommunityAdmin: Boolean,
    val rateValue: Float?,
    val rateCount: Int?,
)

/** A review of a community. */
class CommunityReview(val id: Long, val authorId: Long, val authorName: String, val rating: Int, val text: String)

/** A row of the community reviews: the community's rating, or a review. */
sealed class ReviewItem {
    class Rating(val value: Float, val count: Int) : ReviewItem()

    class Review(val review: CommunityReview) : ReviewItem()
}

/** What the views of the community reviews screen report. */
sealed class CommunityReviewsEvent : UiEvent {
    class Init(val arguments: Bundle?) : CommunityReviewsEvent()

    object Refresh : CommunityReviewsEvent()

    object LoadNextPage : CommunityReviewsEvent()

    object RetryClick : CommunityReviewsEvent()

    object AddReviewClick : CommunityReviewsEvent()

    class AuthorClick(val authorId: Long) : CommunityReviewsEvent()

    /** The review screen came back with its result. */
    class ReviewCreated(val bundle: Bundle) : CommunityReviewsEvent()

    /** The reviews' sheet was closed with a button. */
    class ReviewsModalResult(val bundle: Bundle) : CommunityReviewsEvent()
}

/** What the community reviews screen asks of its feature. */
sealed class CommunityReviewsAction {
    object Load : CommunityReviewsAction()

    object Refresh : CommunityReviewsAction()

    object LoadNextPage : CommunityReviewsAction()

    object AddReview : CommunityReviewsAction()

    class OpenAuthor(val authorId: Long) : CommunityReviewsAction()

    class ReviewCreated(val result: CreateCommunityReviewResult) : CommunityReviewsAction()
}

/**
 * Turns the views' events into the feature's actions. The review screen's result travels under
 * CreateCommunityReviewResult's name; the reviews' sheet only tells, so its result asks nothing.
 */
class CommunityReviewsEventMapper {
    fun map(event: CommunityReviewsEvent): Array<CommunityReviewsAction> = when (event) {
        is CommunityReviewsEvent.Init -> arrayOf(CommunityReviewsAction.Load)
        CommunityReviewsEvent.Refresh -> arrayOf(CommunityReviewsAction.Refresh)
        CommunityReviewsEvent.LoadNextPage -> arrayOf(CommunityReviewsAction.LoadNextPage)
        CommunityReviewsEvent.RetryClick -> arrayOf(CommunityReviewsAction.Load)
        CommunityReviewsEvent.AddReviewClick -> arrayOf(CommunityReviewsAction.AddReview)
        is CommunityReviewsEvent.AuthorClick -> arrayOf(CommunityReviewsAction.OpenAuthor(event.authorId))
        is CommunityReviewsEvent.ReviewCreated ->
            event.bundle.getParcelable<CreateCommunityReviewResult>(CreateCommunityReviewResult::class.qualifiedName)
                ?.let { arrayOf<CommunityReviewsAction>(CommunityReviewsAction.ReviewCreated(it)) } ?: emptyArray()
        is CommunityReviewsEvent.ReviewsModalResult -> emptyArray()
    }
}

/**
 * What the community reviews screen shows, given once: one part at a time (the first load, the
 * error, no reviews with the header, or the reviews).
 */
class CommunityReviewsState {
    val loading = StateProperty<Unit>()
    val error = StateProperty<Unit>()
    val empty = StateProperty<Empty>()
    val content = StateProperty<Content>()

    class Content(items: List<ReviewItem>, isRefreshing: Boolean, isShadowVisible: Boolean, isContentGroupVisible: Boolean) {
        val items = StateProperty(items)
        val isRefreshing = StateProperty(isRefreshing)
        val isShadowVisible = StateProperty(isShadowVisible)
        val isContentGroupVisible = StateProperty(isContentGroupVisible)
    }

    class Empty(header: Header) {
        val header = StateProperty(header)
    }

    /** The empty screen's texts and whether it offers to add a review. */
    class Header(val title: String?, val subtitle: String?, val isSubtitleVisible: Boolean, val isActionVisible: Boolean)
}

/** The one-off effects of the community reviews. */
sealed class CommunityReviewsEffect {
    class OpenLink(val link: String) : CommunityReviewsEffect()

    class ShowToast(val message: String) : CommunityReviewsEffect()

    /** A next page failed to load. */
    object ShowErrorSnackbar : CommunityReviewsEffect()
}

/** What the reviews screen draws over its content: the sheet that tells a review was added. */
sealed class ReviewsRenderCommand {
    class ShowReviewAdded(val title: String?, val message: String?) : ReviewsRenderCommand()
}

/** The screens the reviews' actions open: adding a review to a community. */
sealed class ReviewsDelegateEvent {
    class AddReview(val communityId: UserId) : ReviewsDelegateEvent()
}
