package com.vk.clips.viewer.impl.feed.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.vk.clips.viewer.api.routing.models.ClipCommentReply
import com.vk.clips.viewer.api.routing.models.ClipFeedInitialData
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.api.ui.ClipSeekBar
import com.vk.clips.viewer.impl.feed.controller.ClipsTabsBottomViewController
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.clips.viewer.impl.feed.model.FeedItem
import com.vk.clips.viewer.impl.feed.view.tabs.viewpager2.ClipsTabsPagerAdapter2
import com.vk.clips.viewer.impl.utils.ClipFeedScreenType
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.search.SearchStatsLoggingInfo
import com.vk.im.R
import com.vk.stats.StatsFragmentLegacy
import xsna.ClipsComponent
import xsna.ClipsFeedViewPage
import xsna.ClipsScreenMeasuring
import xsna.ClipsTabItem
import xsna.FeedDataSource
import xsna.FragmentCallbacks
import xsna.Provider
import xsna.ViewTrackingHost

/**
 * The clips feed: its tabs (top clips, liked clips) in a pager, each page a [ClipFeedListFragment].
 * It opens on the tab its arguments name ([ClipsComponent.KEY_TAB], the tab's class name), or on
 * the top clips.
 */
class ClipsTabsFragment : FragmentImpl(), ViewTrackingHost {

    /** Hears the pager's scrolls and page changes. */
    interface PageChangeListener {
        fun handlePageScroll(position: Int, positionOffset: Float, positionOffsetPixels: Int)

        fun handlePageSelected(position: Int)
    }

    private val dataSource = FeedDataSource()
    private val feedProvider = object : Provider<FeedDataSource> {
        override fun invoke(): FeedDataSource = dataSource
    }

    var pager: ViewPager2? = null
        private set
    var adapter: ClipsTabsPagerAdapter2? = null
        private set

    /** The height of the tab bar over the pages. */
    var tabBarHeight: Int = 0
        private set

    /** The clips the initial tab opens with (from the arguments, [ClipsComponent.KEY_INITIAL_DATA]). */
    var initialData: ClipFeedInitialData? = null
        get() = field ?: arguments?.getParcelable(ClipsComponent.KEY_INITIAL_DATA)

    /** The index of the tab the feed opens on. */
    val initialTab: Int
        get() {
            val name = arguments?.getString(ClipsComponent.KEY_TAB) ?: return 0
            return tabs.indexOfFirst { it.tab.javaClass.name == name }.coerceAtLeast(0)
        }

    fun getScreenType(): ClipFeedScreenType = ClipFeedScreenType.NORMAL

    private var topMarksTaken = false

    /** The views of the clip on screen and its statistics button, under a feed of one tab. */
    private var bottomBar: ClipsTabsBottomViewController? = null

    /** The seek bar of the clip on screen, on the shown page. */
    val activeSeekBar: ClipSeekBar?
        get() {
            val position = pager?.currentItem ?: return null
            return (adapter?.getAddedFragment(position) as? ClipFeedListFragment)?.activeSeekBar()
        }

    /** Measures the feed's opening, from its creation until its first page shows clips. */
    var measuringScreen: ClipsScreenMeasuring? = null
        private set

    /** The ids of the clips already seen (from the arguments, [ClipsComponent.KEY_TOP_MARKS]), handed to the first page that asks. */
    fun takePendingTopMarks(): List<Int>? {
        if (topMarksTaken) return null
        topMarksTaken = true
        return arguments?.getIntegerArrayList(ClipsComponent.KEY_TOP_MARKS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        measuringScreen = ClipsScreenMeasuring()
    }

    /** The comment the feed opens to answer (from the arguments, [ClipsComponent.KEY_COMMENT_REPLY]). */
    val clipCommentReply: ClipCommentReply?
        get() = arguments?.getSerializable(ClipsComponent.KEY_COMMENT_REPLY) as? ClipCommentReply

    /** The search the feed was opened from (from the arguments, [ClipsComponent.KEY_SEARCH_STATS]). */
    val searchStats: SearchStatsLoggingInfo?
        get() = arguments?.getParcelable(ClipsComponent.KEY_SEARCH_STATS)

    val tabs: List<ClipsTabItem> by lazy {
        // The tabs the arguments name (ClipsComponent.KEY_TABS), else the feed's own.
        @Suppress("UNCHECKED_CAST")
        val given = (arguments?.getSerializable(ClipsComponent.KEY_TABS) as? List<ClipFeedTab>)?.map { it to titleOf(it) }
        (given ?: listOf(
            ClipFeedTab.TopVideo to R.string.clips_tab_top,
            ClipFeedTab.LikedClips to R.string.clips_tab_liked,
        )).mapIndexed { index, (tab, title) ->
            ClipsTabItem(tab, requireContext().getString(title), if (tab is ClipFeedTab.Originals) OriginalsFragmentFactory else FeedListTabFactory(tab, this, index))
        }
    }

    private fun titleOf(tab: ClipFeedTab): Int = when (tab) {
        is ClipFeedTab.LikedClips -> R.string.clips_tab_liked
        is ClipFeedTab.ProfileLives -> R.string.clips_tab_lives
        is ClipFeedTab.Originals -> R.string.clips_tab_originals
        else -> R.string.clips_tab_top
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val tabLayout = TabLayout(context)
        root.addView(tabLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val pager = ViewPager2(context).apply { id = View.generateViewId() }
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        this.pager = pager
        val adapter = ClipsTabsPagerAdapter2(tabs, feedProvider, this, pager, this, childFragmentManager)
        this.adapter = adapter
        pager.adapter = adapter
        pager.setCurrentItem(initialTab, false)
        tabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.title), false) }
        tabLayout.getTabAt(initialTab)?.select()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                pager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabLayout.getTabAt(position)?.takeIf { !it.isSelected }?.select()
            }
        })
        tabLayout.post { tabBarHeight = tabLayout.height }
        if (tabs.size == 1) {
            val views = TextView(context)
            val open = TextView(context).apply { setText(R.string.clips_statistics_open) }
            val bar = LinearLayout(context).apply {
                addView(views)
                addView(open)
            }
            root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            bottomBar = ClipsTabsBottomViewController(bar, ClipsTabsBottomViewController.TextViewPair(views, open), tabs.map { it.tab }, StatisticClickHandler(this))
        }
        adapter.bindFeedDataSource()
        return root
    }

    /** The feed's opening animation ended: the shown page takes its selection. */
    fun onFinishAnimate() {
        val page = adapter?.getAddedFragment(pager?.currentItem ?: return) as? ClipsFeedViewPage ?: return
        page.runWhenReady { page.onPageSelected() }
    }

    /** A page shows [item], or scrolls away from it. */
    fun onFeedClip(item: ClipFeedItem?, isScrolling: Boolean) {
        bottomBar?.bind((item as? ClipFeedItem.Clip)?.let { FeedItem.ClipItem(it.video()) }, isScrolling)
    }

    /** Opens the statistics of the clip the bottom bar shows. */
    fun onStatisticClicked(item: FeedItem.AutoPlay) {
        StatsFragmentLegacy.StatsFragmentBuilder(STATS_SOURCE).open(requireActivity())
    }

    override fun onDestroyView() {
        bottomBar = null
        adapter?.unbindFeedDataSource()
        ReleasePlayerAction(this).invoke()
        adapter = null
        pager = null
        super.onDestroyView()
    }

    override fun addFragmentCallbacks(callbacks: FragmentCallbacks) {
        fragmentCallbacks().add(callbacks)
    }

    override fun removeFragmentCallbacks(callbacks: FragmentCallbacks) {
        fragmentCallbacks().remove(callbacks)
    }

    companion object {
        private const val STATS_SOURCE = "clips_feed"
    }
}
