/*
 * Shows a podcast's episodes as a paginated list, with the podcast's cover, title and sort label
 * above it. The presenter and adapter are built in the constructor. onCreate gives the presenter
 * the owner and order from the arguments, and onCreateView binds the views that the view callbacks
 * later fill: page info, episode batches, errors and cache events. A player listener, registered
 * only between onResume and onPause, refreshes the play state of the visible rows. onDestroyView
 * disposes the collected cache events and releases the player and the episodes model, so these
 * resources live only as long as the view.
 */
package com.vk.music.podcasts.list

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updatePadding
import com.vk.api.base.ApiErrors
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.util.ContextUtils
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.music.MusicTrack
import com.vk.dto.podcast.PodcastListPage
import com.vk.core.extensions.setOnClickAction
import com.vk.im.R
import com.vk.extensions.setVisible
import com.vk.imageloader.view.VKImageView
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.decoration.RecyclerDecoration
import com.vk.music.bottomsheets.MusicBottomSheetLaunchPoint
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.PlayState
import com.vk.music.player.PlaybackTrack
import com.vk.music.player.PlayerStateListener
import com.vk.navigation.FragmentBuilder
import com.vk.navigation.NavigatorKeys as NavKeys
import router.ProfileRouteOptions
import router.ProfileRouter
import xsna.CacheEvent
import xsna.DismissibleDialog
import xsna.ItemActionListener
import xsna.MusicBridge
import xsna.MusicComponent
import xsna.PlayStateViewHolder
import xsna.PodcastEpisodesAdapter
import xsna.PodcastEpisodesView
import xsna.PodcastStats
import xsna.PodcastsModelProvider
import xsna.ScrollToTopTarget

class PodcastEpisodesListFragment : BaseMvpFragment<PodcastEpisodesPresenter>(), PodcastEpisodesView, ScrollToTopTarget,
        ItemActionListener<MusicTrack> {

    /**
     * Stores the owner id as a parcelable under OWNER_ID; onCreate reads it back and uses
     * UserId.DEFAULT when it is null.
     */
    class EpisodesFragmentBuilder(podcastOwnerId: UserId?) :
            FragmentBuilder(PodcastEpisodesListFragment::class.java) {

        init {
            args.putParcelable(NavKeys.OWNER_ID, podcastOwnerId)
        }

        /**
         * onCreateView shows the popular label only for "popular"; any other value, and the
         * default "recent", shows the recent label.
         */
        fun setEpisodesOrder(order: String): EpisodesFragmentBuilder {
            args.putString(ARG_EPISODES_ORDER, order)
            return this
        }

        /** Where the list was opened from, which its opening's stats name as the referrer. */
        fun setLaunchContext(launchContext: MusicPlaybackLaunchContext): EpisodesFragmentBuilder {
            args.putString(NavKeys.REFERRER, launchContext.source)
            return this
        }
    }

    /**
     * Dismissed in releaseResources and dropped in onDestroyView.
     */
    private var progressDialog: DismissibleDialog? = null
    /**
     * Cache events handed over through onCacheEvent, held until onDestroyView disposes all of
     * them.
     */
    private val cacheEvents = ArrayList<CacheEvent>()

    private val adapter: PodcastEpisodesAdapter
    private lateinit var recyclerView: RecyclerPaginatedView
    private lateinit var itemDecoration: EpisodesDecoration
    private lateinit var coverImage: VKImageView
    private lateinit var titleView: TextView
    private lateinit var sortView: TextView

    /**
     * Taken from MusicComponent when the fragment is constructed and passed straight to the
     * presenter.
     */
    private val player = MusicComponent.Default.getPlayerComponent().getPlayerModel()
    private val musicRepository = MusicComponent.Default.getMusicRepository()
    private val statTracker = MusicComponent.Stats.getStatTracker()
    private val musicSettings = MusicComponent.Default.getMusicSettings()

    /**
     * Walks only the rows currently attached to the list and asks each one that is a
     * PlayStateViewHolder to redraw its play state. It reads recyclerView, so it must only be
     * registered after onCreateView.
     */
    private val playStateListener = object : PlayerStateListener.Adapter() {
        override fun onStateChanged(ms: PlayState, currentAudio: PlaybackTrack?) {
            val listView = recyclerView.getRecyclerView()
            val childCount = listView.childCount
            for (i in 0 until childCount) {
                val childView = listView.getChildAt(i)
                val holder = listView.getChildViewHolder(childView)
                if (holder != null) {
                    (holder as? PlayStateViewHolder)?.updatePlayState()
                }
            }
        }
    }

    /**
     * Runs before the arguments are read, so the owner and order reach the presenter later, in
     * onCreate. The adapter shares the presenter's player and reports item clicks back to this
     * fragment.
     */
    init {
        val presenter =
                PodcastEpisodesPresenterImpl(this, player, musicRepository, PodcastsModelProvider.get(), musicSettings)
        adapter = PodcastEpisodesAdapter.Builder(presenter.getPlayer()).setItemListener(this).build()
        this.presenter = presenter
    }

    /**
     * Always reports the request as handled and jumps to the first row without animation.
     */
    override fun scrollToTop(): Boolean {
        recyclerView.getRecyclerView()?.scrollToPosition(0)
        return true
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return super.onMenuItemClick(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The decoration's offsets come from Screen.dp, so they are recomputed after a
        // configuration change.
        itemDecoration.invalidate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // A missing owner becomes UserId.DEFAULT and a missing order becomes "recent"; the
            // presenter must be set before onCreateView reads the order.
            presenter?.setOwnerId(args.getParcelable(NavKeys.OWNER_ID) ?: UserId.DEFAULT)
            presenter?.setOrder(args.getString(ARG_EPISODES_ORDER, "recent"))
            PodcastStats.trackEpisodesOpened(args.getInt(NavKeys.OWNER_ID), args.getString(NavKeys.REFERRER))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.music_podcast_episodes_fragment, container, false)

        coverImage = view.findViewById(R.id.podcast_cover)
        titleView = view.findViewById(R.id.podcast_title)
        sortView = view.findViewById(R.id.episodes_order)
        sortView.apply {
            setText(
                when (presenter?.getOrder()) {
                    "popular" -> R.string.music_podcast_episodes_popular
                    else -> R.string.music_podcast_episodes_recent
                }
            )
        }
        val backImage: ImageView = view.findViewById(R.id.back_button)
        backImage.setImageResource(R.drawable.ic_music_back)
        backImage.setOnClickAction {
            finish()
        }
        view.findViewById<View>(R.id.toolbar)
                .setOnClickAction {
                    scrollToTop()
                }
        coverImage.setOnClickListener {
            openOwnerProfile(it)
        }
        recyclerView = view.findViewById<RecyclerPaginatedView>(R.id.episodes_list).apply {
            buildLayout(AbstractPaginatedView.LayoutType.LINEAR).setOrientation(1).build()
            setAdapter(this@PodcastEpisodesListFragment.adapter)
            getRecyclerView().apply {
                // An 8dp top padding with clipToPadding turned off lets rows scroll through the
                // padding instead of being cut off at it.
                updatePadding(top = Screen.dp(8))
                clipToPadding = false
            }
        }
        // Built after the list exists, because the decoration adds itself to the list in its init
        // block.
        itemDecoration = EpisodesDecoration(recyclerView.getRecyclerView())
        return view
    }

    override fun onDestroyView() {
        progressDialog = null
        // Each held event is disposed and the list is cleared, so a recreated view starts with
        // none.
        cacheEvents.forEach { it.dispose() }
        cacheEvents.clear()
        presenter?.getPlayer()?.release()
        presenter?.getEpisodesModel()?.release()
        // Removes the decoration from the list whose view is being torn down.
        itemDecoration.detach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Added here and removed in onPause, so play-state redraws only happen while the fragment
        // is resumed.
        presenter?.getPlayer()?.addPlayerListener(playStateListener, true)
    }

    override fun onPause() {
        presenter?.getPlayer()?.removePlayerListener(playStateListener)
        super.onPause()
    }

    override fun onCacheEvent(event: CacheEvent) {
        cacheEvents.add(event)
    }

    override fun onError(e: Throwable) {
        ApiErrors.show(e)
    }

    override fun releaseResources() {
        // Closes a dialog that is still showing before the base class releases its own resources.
        progressDialog?.dismiss()
        super.releaseResources()
    }

    override fun onItemClick(id: Int, item: MusicTrack?) {
        // more_action opens the track's bottom sheet; any other id hands the track to the
        // presenter's click handling.
        when (id) {
            R.id.more_action -> {
                val launchContext: MusicPlaybackLaunchContext? = presenter?.getLaunchContext()
                val fragmentContext: Context? = context
                val activityContext = when (fragmentContext) {
                    null -> null
                    else -> ContextUtils.findActivity(fragmentContext)
                }
                // The sheet opens only when the launch context, the track and a hosting activity
                // are all present; otherwise the click is ignored.
                if (launchContext != null && item != null && activityContext != null) {
                    MusicBridge.get().getTrackBottomSheets().show(
                        activityContext,
                        MusicBottomSheetLaunchPoint.App,
                        item,
                        launchContext
                    )
                }
            }
            else -> {
                item?.let {
                    presenter?.onTrackClick(it, this)
                }
            }
        }
    }

    override fun onEpisodesLoaded(items: MutableList<MusicTrack>?) {
        // Each batch is appended after the rows already shown, so pages add up in the order they
        // load.
        adapter.appendItems(items)
    }

    override fun onPageLoaded(info: PodcastListPage) {
        // Clearing first drops any episodes already shown whenever page info arrives.
        adapter.clear()
        titleView.text = info.getTitle()
        // Only a non-null cover string is parsed into a Uri; a null cover is passed on as null.
        coverImage.setImageURI(info.getCoverImage()?.let(android.net.Uri::parse))
        sortView.setVisible(true)
    }

    override fun createPaginator(paginatorParams: PaginationHelper.Builder): PaginationHelper {
        // Binds pagination to recyclerView, so it must not run before onCreateView has set that
        // view.
        return PaginationUtils.build(paginatorParams, recyclerView)
    }

    private fun openOwnerProfile(view: View) {
        // Does nothing when there is no presenter; otherwise it opens the profile of the owner
        // that the presenter holds.
        presenter?.let {
            ProfileRouter.get().openProfile(view.context, it.getOwnerId(), ProfileRouteOptions.Options())
        }
    }

    /** Spaces the episodes 8dp apart; attached to its list as long as the view lives. */
    private class EpisodesDecoration(private val list: androidx.recyclerview.widget.RecyclerView) : RecyclerDecoration() {
        /**
         * Adds itself to the list when constructed; it stays there until detach is called.
         */
        init {
            list.addItemDecoration(this)
        }

        override fun getItemOffsets(outRect: android.graphics.Rect, view: View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
            // Only the bottom edge gets space, so the last row also has 8dp below it.
            outRect.bottom = Screen.dp(8)
        }

        fun invalidate() {
            list.invalidateItemDecorations()
        }

        fun detach() {
            list.removeItemDecoration(this)
        }
    }

    companion object {
        private const val ARG_EPISODES_ORDER = "arg_episodes_order"
    }
}
