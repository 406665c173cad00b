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
import com.vk.api.base.ApiErrors
import com.vk.core.extensions.updatePadding
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.music.MusicTrack
import com.vk.dto.podcast.PodcastListPage
import com.vk.extensions.setOnClickAction
import com.vk.extensions.setVisible
import com.vk.imageloader.view.VKImageView
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ListPaginator
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.decoration.RecyclerDecoration
import com.vk.music.bottomsheets.MusicBottomSheetLaunchPoint
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.PlayState
import com.vk.music.player.PlaybackTrack
import com.vk.music.player.PlayerStateListener
import com.vk.navigation.FragmentBuilder
import com.vk.navigation.NavKeys
import com.vk.profile.ui.ProfileRouter
import xsna.AppContextHolder
import xsna.CacheEvent
import xsna.DismissibleDialog
import xsna.DrawableRes3
import xsna.IdRes3
import xsna.ItemActionListener
import xsna.LayoutRes3
import xsna.MusicBridge
import xsna.MusicComponent
import xsna.PlayStateViewHolder
import xsna.PodcastEpisodesAdapter
import xsna.PodcastEpisodesView
import xsna.PodcastStats
import xsna.PodcastsModelProvider
import xsna.ScrollToTopTarget
import xsna.StringRes3
import xsna.ToastHelper
import xsna.findActivity
import xsna.setTintedImage

class PodcastEpisodesListFragment : BaseMvpFragment<PodcastEpisodesPresenter>(), PodcastEpisodesView, ScrollToTopTarget,
        ItemActionListener<MusicTrack> {

    /**
     * Stores the owner id under NavKeys.OWNER_ID. The order is optional; onCreate falls back to
     * "recent".
     */
    class EpisodesFragmentBuilder(podcastOwnerId: UserId?) :
            FragmentBuilder(PodcastEpisodesListFragment::class.java) {

        init {
            args.putParcelable(NavKeys.OWNER_ID, podcastOwnerId)
        }

        fun setEpisodesOrder(order: String): EpisodesFragmentBuilder {
            args.putString(ARG_EPISODES_ORDER, order)
            return this
        }
    }

    private var progressDialog: DismissibleDialog? = null

    private val adapter: PodcastEpisodesAdapter
    private lateinit var recyclerView: RecyclerPaginatedView
    private lateinit var itemDecoration: RecyclerDecoration
    private lateinit var coverImage: VKImageView
    private lateinit var titleView: TextView
    private lateinit var sortView: TextView

    private val player = MusicComponent.Default.getPlayerComponent().getPlayerModel()
    private val musicRepository = MusicComponent.Default.getMusicRepository()
    private val statTracker = MusicComponent.Stats.getStatTracker()
    private val musicSettings = MusicComponent.Default.getMusicSettings()

    /**
     * On every player state change, only the holders currently attached to the list refresh their
     * play state.
     */
    private val playStateListener = object : PlayerStateListener.Adapter() {
        override fun onStateChanged(ms: PlayState, currentAudio: PlaybackTrack?) {
            val listView = recyclerView.getRecyclerView()
            val childCount = listView.childCount
            for (i in 0 until childCount) {
                val childView = listView.getChildAt(i)
                val holder = listView.e0(childView)
                if (holder != null) {
                    (holder as? PlayStateViewHolder)?.updatePlayState()
                }
            }
        }
    }

    /**
     * The presenter is built here so the adapter, a val, can take the presenter's player before
     * any view exists.
     */
    init {
        val presenter =
                PodcastEpisodesPresenterImpl(this, player, musicRepository, PodcastsModelProvider.get(), musicSettings)
        adapter = PodcastEpisodesAdapter.Builder(presenter.getPlayer()).setItemListener(this).build()
        setPresenter(presenter)
    }

    /**
     * Always reports the request as handled.
     */
    override fun scrollToTop(): Boolean {
        recyclerView.getRecyclerView()?.G1(0)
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
        // Recomputes the decoration for the new configuration.
        itemDecoration.invalidate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the presenter keeps its own owner and order, and no open event is
        // tracked.
        val args = arguments
        if (args != null) {
            // A missing owner id becomes UserId.DEFAULT.
            getPresenter()?.setOwnerId(args.getParcelable(NavKeys.OWNER_ID) ?: UserId.DEFAULT)
            getPresenter()?.setOrder(args.getString(ARG_EPISODES_ORDER, "recent"))
            PodcastStats.trackEpisodesOpened(args.getInt(NavKeys.OWNER_ID), args.getString(NavKeys.REFERRER))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutRes3.podcastEpisodesFragment, container, false)

        coverImage = view.findViewById(IdRes3.podcastCover)
        titleView = view.findViewById(IdRes3.podcastTitle)
        sortView = view.findViewById(IdRes3.episodesOrder)
        sortView.apply {
            setText(
                when (getPresenter()?.getOrder()) {
                    "popular" -> StringRes3.episodesPopular
                    else -> StringRes3.episodesRecent
                }
            )
        }
        val backImage: ImageView = view.findViewById(IdRes3.backButton)
        backImage.setTintedImage(DrawableRes3.backIcon)
        backImage.setOnClickAction {
            finish()
        }
        view.findViewById<View>(IdRes3.toolbar)
                .setOnClickAction {
                    scrollToTop()
                }
        coverImage.setOnClickListener {
            openOwnerProfile(it)
        }
        recyclerView = view.findViewById<RecyclerPaginatedView>(IdRes3.episodesList).apply {
            configureLayout(AbstractPaginatedView.LayoutType.LINEAR).setOrientation(1).build()
            setAdapter(this@PodcastEpisodesListFragment.adapter)
            getRecyclerView().apply {
                // The 8dp top gap sits above the first item. With clipToPadding off, items still
                // scroll through the gap.
                updatePadding(top = Screen.dp(8))
                clipToPadding = false
            }
        }
        itemDecoration = RecyclerDecoration(recyclerView.getRecyclerView())
        return view
    }

    /**
     * The player and episodes model are released with the view. The dialog reference is dropped,
     * and dismissing it is left to releaseResources.
     */
    override fun onDestroyView() {
        progressDialog = null
        getPresenter()?.getPlayer()?.release()
        getPresenter()?.getEpisodesModel()?.release()
        itemDecoration.detach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered only between onResume and onPause, so off-screen updates are
        // not delivered.
        getPresenter()?.getPlayer()?.addPlayerListener(playStateListener, true)
    }

    override fun onPause() {
        getPresenter()?.getPlayer()?.removePlayerListener(playStateListener)
        super.onPause()
    }

    override fun onCacheEvent(event: CacheEvent) {
        dispatchCacheEvent(event)
    }

    override fun onError(e: Throwable) {
        ToastHelper.showToast(ApiErrors.getErrorMessage(AppContextHolder.getContext(), e))
    }

    override fun releaseResources() {
        progressDialog?.dismiss()
        super.releaseResources()
    }

    override fun onItemClick(id: Int, item: MusicTrack?) {
        when (id) {
            // The track menu opens only when a launch context, a track and a hosting activity are
            // all available. Otherwise the click is ignored.
            IdRes3.moreAction -> {
                val launchContext: MusicPlaybackLaunchContext? = getPresenter()?.getLaunchContext()
                val fragmentContext: Context? = context
                val activityContext = when (fragmentContext) {
                    null -> null
                    else -> fragmentContext.findActivity()
                }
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
                // Other clicks go to the presenter. A null track is ignored.
                item?.let {
                    getPresenter()?.onTrackClick(it, this)
                }
            }
        }
    }

    override fun onEpisodesLoaded(items: MutableList<MusicTrack>?) {
        adapter.appendItems(items)
    }

    /**
     * A new page header clears the list, so episodes appended afterwards start from an empty list.
     * The sort control stays hidden until then.
     */
    override fun onPageLoaded(info: PodcastListPage) {
        adapter.clear()
        titleView.text = info.getTitle()
        coverImage.load(info.getCoverImage())
        sortView.setVisible(true)
    }

    /**
     * Binds the paginator to recyclerView, so it must not be called before onCreateView has set
     * it.
     */
    override fun createPaginator(paginatorParams: ListPaginator.Builder): ListPaginator {
        return PaginationUtils.create(paginatorParams, recyclerView)
    }

    private fun openOwnerProfile(view: View) {
        // Does nothing when there is no presenter.
        getPresenter()?.let {
            ProfileRouter.forOwner(it.getOwnerId()).open(view.context)
        }
    }

    companion object {
        private const val ARG_EPISODES_ORDER = "arg_episodes_order"
    }
}
