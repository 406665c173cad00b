package xsna

import android.content.Context
import androidx.annotation.StringRes
import com.vk.ecomm.common.communities.servicerating.domain.model.CommunityServiceRatingBenefitBlock
import com.vk.ecomm.common.communities.servicerating.domain.model.CommunityServiceRatingCriteriaPointType

/**
 * What the service rating screen shows, given once: one of its parts is set at a time (the
 * skeleton of the first load, the spinner of a refresh, the rating, or the empty screen).
 */
class RatingViewState {
    val skeleton = StateProperty<Unit>()
    val refreshing = StateProperty<Unit>()
    val content = StateProperty<Content>()
    val empty = StateProperty<Content>()

    class Content(items: List<RatingItem>, title: RatingTitle?) {
        val items = StateProperty(items)
        val title = StateProperty<RatingTitle>(title)
    }

    fun showSkeleton() = show(skeleton, Unit)

    fun showRefreshing() = show(refreshing, Unit)

    fun showContent(value: Content) = show(content, value)

    fun showEmpty(value: Content) = show(empty, value)

    private fun <T : Any> show(part: StateProperty<T>, value: T) {
        listOf(skeleton, refreshing, content, empty).filter { it !== part }.forEach { it.set(null) }
        part.set(value)
    }
}

/** A text of the screen (the toolbar's title, a message): a resource, or a plain text. */
sealed class RatingTitle {
    abstract fun resolve(context: Context): CharSequence

    class Res(@StringRes val resId: Int) : RatingTitle() {
        override fun resolve(context: Context): CharSequence = context.getString(resId)
    }

    class Plain(val text: CharSequence) : RatingTitle() {
        override fun resolve(context: Context): CharSequence = text
    }
}

/** A row of the service rating screen. */
sealed class RatingItem {
    /** The rating and the number of reviews it comes from. */
    class Summary(val rating: String, val reviewsCount: Int) : RatingItem()

    /** A criterion of the rating and whether the community meets it. */
    class Criterion(val type: CommunityServiceRatingCriteriaPointType, val title: String, val isDone: Boolean) : RatingItem()

    /** The benefits the rating gives; a tap opens them. */
    class Benefits(val block: CommunityServiceRatingBenefitBlock) : RatingItem()

    /** A plain message (no rating yet, or why it failed to load). */
    class Message(val text: RatingTitle) : RatingItem()
}
