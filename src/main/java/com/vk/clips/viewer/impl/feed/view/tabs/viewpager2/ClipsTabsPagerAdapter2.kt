/*
 * A ViewPager2 adapter that creates one page fragment per tab item, holds the created fragments by
 * position and relays lifecycle events to them. On construction it re-registers fragments the
 * FragmentManager already holds, using the adapter position stored in each one's arguments, and
 * begins tracking the selected page. Registering a fragment binds the feed provider and adds
 * either FragmentImpl callbacks or a lifecycle observer. On resume these mark a page selected only
 * if it sits at the current position; on pause they deselect it, and on destroy they remove it.
 */
package com.vk.clips.viewer.impl.feed.view.tabs.viewpager2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.vk.clips.viewer.impl.feed.view.ClipFeedListFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.tracking.views.pager.UiTrackingFragmentStateAdapter
import xsna.ClipFeedTabPage
import xsna.ClipsFeedViewPage
import xsna.ClipsTabItem
import xsna.FeedDataSource
import xsna.FeedPagerCallbacks
import xsna.FragmentCallbacks
import xsna.Provider
import xsna.ViewTrackingHost

class ClipsTabsPagerAdapter2(
    private val tabs: List<ClipsTabItem>,
    private var feedProvider: Provider<FeedDataSource>,
    fragment: Fragment,
    pager: ViewPager2,
    viewTrackingHost: ViewTrackingHost,
    manager: FragmentManager,
) :
    UiTrackingFragmentStateAdapter(fragment, pager, viewTrackingHost, manager),
    FeedPagerCallbacks {
    /**
     * Holds the selected page index so resume handlers can tell whether their fragment is the
     * visible one.
     */
    private var currentPosition2: Int = 0

    override val pageCount: Int
        get() = itemCount

    init {
        // Reattach fragments already restored by the fragment manager
        manager.fragments.forEach { existingFragment ->
            existingFragment.arguments?.getInt(ADAPTER_POSITION_ARG, NO_ARG)?.takeIf { it != NO_ARG }?.let {
                setFragment(it, existingFragment)
            }
            registerFragmentCallbacks(existingFragment)
        }
        // Seeded from the pager before the callback exists, so a pager restored at item 2 starts
        // at 2 rather than 0.
        currentPosition2 = pager.currentItem
        pager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentPosition2 = position
                }
            }
        )
    }

    override fun bindFeedDataSource() {
        // The safe cast skips positions with no fragment yet and fragments that are not
        // ClipFeedListFragment.
        for (i in 0 until itemCount) {
            (getFragmentIfPresent(i) as? ClipFeedListFragment)?.bindFeedProvider(feedProvider)
        }
    }

    override fun unbindFeedDataSource() {
        for (i in 0 until itemCount) {
            (getFragmentIfPresent(i) as? ClipFeedListFragment)?.unbindFeedProvider()
        }
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    /**
     * Yields null when a position has no fragment or its fragment is not attached. The resume
     * handlers compare this result with the fragment being resumed.
     */
    override fun getAddedFragment(position: Int): Fragment? {
        return getFragmentIfPresent(position)?.takeIf { it.isAdded }
    }

    private fun registerFragmentCallbacks(fragment: Fragment) {
        (fragment as? ClipFeedListFragment)?.bindFeedProvider(feedProvider)
        // FragmentImpl fragments are hooked through their own callback list, and any other
        // fragment through an androidx lifecycle observer.
        if (fragment is FragmentImpl) {
            fragment.fragmentCallbacks().add(createFragmentCallbacks(fragment))
        } else {
            fragment.lifecycle.addObserver(createFragmentLifecycleObserver())
        }
    }

    override fun createPageFragment(position: Int): Fragment = tabs[position].createFragment()

    override fun createFragment(position: Int): Fragment {
        // Reuses a fragment already held for this position, such as one reattached in init,
        // instead of building a duplicate.
        var fragment: Fragment? = getFragmentIfPresent(position)
        if (fragment == null) {
            fragment = tabs[position].createFragment().also { fragment ->
                fragment.arguments = fragment.arguments?.apply { putInt(ADAPTER_POSITION_ARG, position) }
                setFragment(position, fragment)
                registerFragmentCallbacks(fragment)
            }
        }
        return fragment
    }

    companion object {
        private const val ADAPTER_POSITION_ARG = "ADAPTER_POSITION_ARG"
        private const val NO_ARG = -1
    }

    private fun createFragmentLifecycleObserver() = object : LifecycleEventObserver {
        override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    (owner as? ClipsFeedViewPage)?.apply {
                        // A fragment that resumes away from the current position, such as a
                        // neighbouring page, is not marked selected.
                        if (getAddedFragment(currentPosition2) == owner) {
                            setPageSelected(true)
                            runWhenReady { onPageSelected() }
                        }
                    }
                }
                Lifecycle.Event.ON_PAUSE -> {
                    (owner as? ClipsFeedViewPage)?.apply {
                        // Pause deselects the page whatever its position.
                        setPageSelected(false)
                        onPageDeselected()
                    }
                }
                Lifecycle.Event.ON_CREATE -> {
                    (owner as? FragmentImpl)?.setShowsDialog(false)
                }
                Lifecycle.Event.ON_DESTROY -> {
                    (owner as? Fragment)?.let { removeFragment(it) }
                    // After unregistering, this observer gets no further events from the destroyed
                    // fragment.
                    owner.lifecycle.removeObserver(this)
                }
                else -> Unit
            }
        }
    }

    private fun createFragmentCallbacks(impl: FragmentImpl) = object : xsna.FragmentCallbacks {
        override fun onCreate(bundle: Bundle?) {
            impl.setShowsDialog(false)
        }

        override fun onPause() {
            (impl as? ClipFeedTabPage)?.apply {
                setUserVisible(false)
                onTabDeactivated()
            }
            val clipViewPage = impl as? ClipsFeedViewPage
            clipViewPage?.apply {
                setPageSelected(false)
                onPageDeselected()
            }
        }

        override fun onResume() {
            (impl as? ClipFeedTabPage)?.takeIf { getAddedFragment(currentPosition2) == impl }?.apply {
                setUserVisible(true)
                onTabActivated()
            }
            val clipViewPage = impl as? ClipsFeedViewPage
            clipViewPage?.apply {
                if (getAddedFragment(currentPosition2) == impl) {
                    setPageSelected(true)
                    runWhenReady { onPageSelected() }
                }
            }
        }

        override fun onDestroy() {
            removeFragment(impl)
            // Removes these callbacks from the fragment's list once the adapter has dropped the
            // fragment.
            impl.fragmentCallbacks().remove(this)
        }
    }
}
