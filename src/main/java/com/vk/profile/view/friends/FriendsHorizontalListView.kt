/*
 * A horizontally scrolling, paginated list of friend cards, with a presenter that owns the data
 * and an adapter that renders it. The presenter is created with this view, and the adapter is
 * backed by that presenter's data set. Setup in init builds a horizontal linear layout, adds
 * spacing and recycler settings, and installs the shared error and placeholder factories from the
 * companion object. showFriends hands a block to the presenter, and tapping an owner opens that
 * user's profile with its track code.
 */
package com.vk.profile.view.friends

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vk.lists.AbstractErrorView
import paginatedviews.ErrorViewFactory
import paginatedviews.PlaceholderViewFactory
import com.vk.lists.OnRetryClickListener as RetryClickListener

import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.TrackableOwner
import com.vk.dto.newsfeed.entries.FriendsBlock
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView

import decorations.SpacingItemDecoration
import errorviews.DefaultErrorView
import friendsblock.FriendsAdapter
import friendsblock.FriendsBlockPresenter
import friendsblock.FriendsPresenter
import friendsblock.FriendsView
import navigation.ProfileNavigator
import profile.R.dimen as Dimens
import profile.R.layout as Layouts

class FriendsHorizontalListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerPaginatedView(context, attrs, defStyleAttr), FriendsView {

    /**
     * The adapter below reads the data set of the presenter assigned here, so assigning another
     * presenter later does not rebind the adapter.
     */
    var presenter: FriendsPresenter = FriendsBlockPresenter(this)
    val adapter = FriendsAdapter(presenter.dataSet())

    init {
        adapter.setOnOwnerClickListener(OwnerClickHandler(context))

        // build() applies the horizontal orientation to the linear layout configuration that
        // configureLayout returns.
        configureLayout(AbstractPaginatedView.LayoutType.LINEAR).apply {
            setOrientation(RecyclerView.HORIZONTAL)
            build()
        }

        // This is a resource id that is converted to pixels at each use below.
        val spacing = Dimens.friends_block_spacing
        // The same spacing value is passed twice, once for each of the two middle arguments.
        recyclerView.addItemDecoration(SpacingItemDecoration(0, resources.getDimensionPixelSize(spacing), resources.getDimensionPixelSize(spacing), true))
        recyclerView.isNestedScrollingEnabled = true
        // This tells the RecyclerView that item changes do not alter its own size.
        recyclerView.setHasFixedSize(true)
        // With clipping off, items can draw into the padding while scrolling.
        recyclerView.clipToPadding = false
        // Touches go to only one child at a time, so two friend cards cannot be pressed together.
        recyclerView.setMotionEventSplittingEnabled(false)
        setAdapter(adapter)
        setSwipeRefreshEnabled(false)
        errorViewFactory = retryFactory
        placeholderViewFactory = placeholderFactory
    }

    fun showFriends(id: UserId, friendsBlock: FriendsBlock) {
        presenter.setFriendsBlock(id, friendsBlock)
    }

    override fun scrollToPosition(position: Int) {
        // The call is null-safe, so it does nothing if the inner RecyclerView is absent.
        recyclerView?.scrollToPosition(position)
    }

    /**
     * A provider already set on the builder is kept, and this view's provider is only a fallback;
     * the helper is then built against this view.
     */
    override fun createPaginationHelper(builder: PaginationHelper.Builder) = with(builder) {
        if (getDataInfoProvider() == null) {
            setDataInfoProvider(this@FriendsHorizontalListView.dataInfoProvider)
        }
        build(this@FriendsHorizontalListView)
    }

    /**
     * The adapter calls this on each owner click, and it opens the profile of owner.owner.uid
     * tagged with the owner's track code.
     */
    class OwnerClickHandler(private val context: Context) : Function2<TrackableOwner, View, Unit> {
        override fun invoke(owner: TrackableOwner, view: View) {
            ProfileNavigator.forUser(owner.owner.uid).withTrackCode(owner.trackCode).open(context)
        }
    }

    class RetryHolder(itemView: View, retryClickListener: RetryClickListener?) : RecyclerView.ViewHolder(itemView) {
        init {
            (itemView as AbstractErrorView).setRetryClickListener(retryClickListener)
            // In RecyclerView.LayoutParams, -2 means WRAP_CONTENT and -1 means MATCH_PARENT, so
            // the error view wraps its width and fills the list's height.
            itemView.setLayoutParams(RecyclerView.LayoutParams(-2, -1))
        }
    }

    class PlaceholderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        @JvmField
        val retryFactory = object : ErrorViewFactory() {
            override fun createView(context: Context?, parent: ViewGroup?) = DefaultErrorView(context)

            override fun createViewHolder(context: Context?, parent: ViewGroup?, retryClickListener: RetryClickListener?) =
                RetryHolder(createView(context, parent), retryClickListener)

            // The error and placeholder types sit at MAX_VALUE - 54 and MAX_VALUE - 53, so the two
            // stay distinct from each other.
            override fun getViewType() = Integer.MAX_VALUE - 54
        }

        @JvmField
        val placeholderFactory = object : PlaceholderViewFactory() {
            override fun createView(context: Context?, parent: ViewGroup?) =
                LayoutInflater.from(context).inflate(
                    Layouts.friends_block_placeholder,
                    parent,
                    false
                )

            override fun createViewHolder(context: Context?, parent: ViewGroup?) =
                PlaceholderHolder(createView(context, parent))

            override fun getViewType() = Integer.MAX_VALUE - 53
        }
    }

}
