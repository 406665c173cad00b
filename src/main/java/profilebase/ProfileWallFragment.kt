/*
 * Builds a list page whose first row is the profile header and whose further rows are wall posts,
 * one text row a post. onCreateView inflates the layout, finds the optional toolbar and the list,
 * and attaches WallAdapter. The presenter then pushes data in through bindProfile, which refreshes
 * row 0, and showWall, which appends or replaces posts. Paging starts only when a subclass calls
 * startWall after the view exists. onDestroyView releases the paginator and drops the view
 * references, so a later startWall builds a new one.
 */
package profilebase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import bridges.PostsBridge
import com.syvitix.android.api.ExtendedUserProfile
import com.vk.core.fragments.BaseLifecycleFragment
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.profile.CatchUpBanner
import com.vk.core.ui.themes.ThemeChangeListener
import com.vk.core.ui.themes.ThemeHelper
import com.vk.extensions.setupBackNavigation
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import common.findView
import profile.R

/**
 * A profile's page as a list: the header row of the profile that [wallPresenter] loads, and the
 * owner's wall below it, page by page; what a user's and a community's page show alike.
 */
abstract class ProfileWallFragment<T : ExtendedUserProfile> : BaseLifecycleFragment(), ProfileView<T>, ThemeChangeListener {
    /**
     * Null when the layout has no R.id.toolbar; the view fields are also null before onCreateView
     * and after onDestroyView.
     */
    protected var toolbar: Toolbar? = null
    protected var paginatedView: RecyclerPaginatedView? = null
    /**
     * Stays null until startWall succeeds, so it also marks whether paging has begun for the
     * current view.
     */
    private var paginator: PaginationHelper? = null
    /**
     * A fragment field rather than part of the view, so the profile and posts it holds outlive
     * onDestroyView.
     */
    protected val adapter = WallAdapter()
    private val listController = ListController()
    /**
     * Kept in a field so that the very instance registered in onCreateView can be removed in
     * onDestroyView.
     */
    private val themeListener = ThemeHelper.OnThemeChangedListener { onThemeChanged() }

    /**
     * Called anew at each use; startWall calls it twice.
     */
    abstract fun wallPresenter(): BaseProfilePresenter<T>

    /** The header row's layout. */
    abstract val headerLayout: Int

    /** Shows the profile in the header row [view]. */
    abstract fun bindHeader(view: View, profile: T)

    /** The page's view, which holds the list (R.id.list) and may hold a toolbar (R.id.toolbar). */
    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.paginated_list_fragment, container, false)

    /**
     * Goes through the two-argument overload so a subclass can supply another layout, as long as
     * it holds R.id.list.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = onCreateView(inflater, container)
        toolbar = view.findViewById<Toolbar>(R.id.toolbar)?.apply {
            setupBackNavigation(this@ProfileWallFragment) { activity?.onBackPressed() }
        }
        paginatedView = view.findView<RecyclerPaginatedView>(R.id.list).apply {
            buildLayout(AbstractPaginatedView.LayoutType.LINEAR)?.build()
            setAdapter(this@ProfileWallFragment.adapter)
        }
        // Paired with the removal in onDestroyView; without it the helper would keep calling a
        // fragment whose view is gone.
        ThemeHelper.addThemeListener(themeListener)
        return view
    }

    fun listController(): ListController = listController

    /** Pull to refresh on the list. */
    open fun setRefreshEnabled(refreshEnabled: Boolean) {
        paginatedView?.setSwipeRefreshEnabled(refreshEnabled)
    }

    override fun onThemeChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun onCatchUpBannerChanged(banner: CatchUpBanner?) {
        toolbar?.subtitle = banner?.title
    }

    /** Pages through the wall, once, when the viewer may see it. */
    protected fun startWall() {
        // Builds the paginator at most once a view; if the wall is not visible nothing happens,
        // and a later call can still start it.
        if (paginator == null && wallPresenter().isWallVisible()) {
            val builder = PaginationHelper.createWithOffset(wallPresenter()).setPageSize(WALL_PAGE)
            // The !! throws if this runs before onCreateView or after onDestroyView.
            paginator = PaginationUtils.build(builder, paginatedView!!)
        }
    }

    override fun onDestroyView() {
        // The paginator is released before its view reference is dropped.
        ThemeHelper.removeThemeListener(themeListener)
        paginator?.release()
        paginator = null
        paginatedView = null
        toolbar = null
        super.onDestroyView()
    }

    override fun bindProfile(profile: T, animate: Boolean) {
        setTitle(profile.user.fullName)
        adapter.profile = profile
        // Row 0 is always the header, so only that row is rebound.
        adapter.notifyItemChanged(0)
    }

    override fun setTitle(title: CharSequence?) {
        toolbar?.title = title
    }

    override fun updateItems() {
        adapter.notifyDataSetChanged()
    }

    override fun showWall(entries: List<NewsEntry>, clean: Boolean) {
        // Entries that are not Post are dropped; clean replaces the list, otherwise the page is
        // appended.
        adapter.setPosts(entries.filterIsInstance<Post>(), clean)
    }

    override fun isExtendedMode(): Boolean = false

    override fun onHidden() {}

    override fun onShown() {}

    override fun onWallReloaded() {
        // Jumps without animation, unlike scrollToTop.
        paginatedView?.recyclerView?.scrollToPosition(0)
    }

    override fun updateClosedProfileState() {
        // The closed state is drawn by the header, so only row 0 is rebound.
        adapter.notifyItemChanged(0)
    }

    override fun showOnboarding() {}

    override fun scrollToTop() {
        paginatedView?.recyclerView?.smoothScrollToPosition(0)
    }

    override fun openRequests() {}

    override fun showRequestsMenu(anchor: View) {}

    override fun showHint(anchor: View, key: String) {}

    /** The wall's list. */
    inner class ListController {
        fun paginatedView(): RecyclerPaginatedView? = paginatedView
    }

    /** The header row, then one row a post. */
    inner class WallAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var profile: T? = null
        private val posts = ArrayList<Post>()

        /**
         * With clean false pages add up: a second page of 20 after a first of 20 gives 40 posts
         * and 41 rows.
         */
        fun setPosts(page: List<Post>, clean: Boolean) {
            if (clean) posts.clear()
            posts.addAll(page)
            notifyDataSetChanged()
        }

        /**
         * The header row is counted even while profile is still null.
         */
        override fun getItemCount(): Int = 1 + posts.size

        override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_POST

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == TYPE_HEADER) headerLayout else R.layout.user_profile_post
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
        }

        /**
         * Row p above 0 shows posts[p - 1], so row 1 is the first post; the header is bound only
         * once a profile is set.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position > 0) {
                val post = posts[position - 1]
                (holder.itemView as TextView).text = post.text
                // Set on every bind so that a recycled row opens the post it now shows.
                holder.itemView.setOnClickListener { PostsBridge.get().postBuilder(post).open(this@ProfileWallFragment) }
                return
            }
            profile?.let { bindHeader(holder.itemView, it) }
        }
    }

    /**
     * The view types 0 and 1 split the header from post rows.
     */
    private companion object {
        const val WALL_PAGE = 20
        const val TYPE_HEADER = 0
        const val TYPE_POST = 1
    }
}
