/*
 * Lists lives in a clips grid tab and opens the clip feed from a tapped item. The adapter is built
 * when the fragment is constructed, with a callback object that forwards taps to openLiveList.
 * openLiveList maps the listed lives to clips and hands them to the router, together with the
 * grid's paging cursor and the selected index. The placeholder config is built lazily on first
 * request because it reads the fragment arguments, where the builder stores the dark-theme flag.
 */
package com.vk.clips.viewer.impl.grid.lists.fragments

import com.vk.clips.viewer.api.routing.models.ClipFeedInitialData
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.im.R
import com.vk.clips.viewer.impl.grid.lists.ClipsGridTabData
import com.vk.clips.viewer.impl.grid.lists.adapters.LivesGridAdapter
import com.vk.navigation.FragmentBuilder
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import xsna.AnimationDialogCallback
import xsna.ClipsComponent
import xsna.GridPlaceholderConfig
import xsna.LiveGridItem

class ClipsGridLivesListFragment : AbstractClipsGridListFragment(ClipsGridTabData.Lives) {
    class LivesListBuilder : FragmentBuilder(ClipsGridLivesListFragment::class.java) {
        /**
         * Writes the flag under the same key the placeholder config reads; if it is never set, the
         * config gets false.
         */
        fun setForceDarkPlaceholder(forceDarkPlaceholder: Boolean): LivesListBuilder {
            return apply {
                args.putBoolean("ClipsGridListFragment.force_dark_theme_for_placeholder", forceDarkPlaceholder)
            }
        }
    }

    private val livesAdapter = LivesGridAdapter(
        MobileOfficialAppsCoreNavStat.EventScreen.CLIPS_GRID_LIVES.name,
        OpenLiveListReference(this),
    )

    /**
     * Lazy so that requireArguments runs only on first use, after arguments are attached; without
     * arguments it throws IllegalStateException.
     */
    private val placeholderConfig: Lazy<GridPlaceholderConfig> = lazy {
        val titleRes = R.string.lives_placeholder_title
        val btnTextRes = R.string.lives_placeholder_button
        val icon = R.drawable.lives_placeholder_icon
        val background = R.drawable.placeholder_background
        val color = R.color.placeholder_color
        val forceDarkTheme = requireArguments().getBoolean("ClipsGridListFragment.force_dark_theme_for_placeholder", false)
        GridPlaceholderConfig(
            titleRes,
            btnTextRes,
            background,
            null,
            icon,
            color,
            forceDarkTheme
        )
    }

    override fun adapter(): LivesGridAdapter = livesAdapter

    override fun placeholder(): GridPlaceholderConfig {
        return placeholderConfig.value
    }

    private fun openLiveList(selectedItem: Int, lives: List<LiveGridItem>, vh: AnimationDialogCallback) {
        // The feed opens with a single lives tab for this grid's owner, marked as not the main
        // tab.
        val tabs = listOf(ClipFeedTab.ProfileLives(ownerId(), mainTab = false))
        val clips = lives.map { it.clip() }
        // The grid's paging cursor goes into the initial data next to the clips and the selected
        // index.
        val commentsData = pagingState().nextFrom()
        val initialData = ClipFeedInitialData(clips, commentsData, selectedItem, null, false)
        ClipsComponent.get().router().openClipsFeed(
            activity = requireActivity(),
            tabs = tabs,
            vh = vh,
            initialData = initialData
        )
    }

    /**
     * Holds the fragment and passes each adapter tap, meaning the index, the lives list and the
     * animation callback, to openLiveList unchanged.
     */
    private class OpenLiveListReference(private val fragment: ClipsGridLivesListFragment) : (Int, List<LiveGridItem>, AnimationDialogCallback) -> Unit {
        override fun invoke(p1: Int, p2: List<LiveGridItem>, p3: AnimationDialogCallback) {
            fragment.openLiveList(p1, p2, p3)
        }
    }
}
