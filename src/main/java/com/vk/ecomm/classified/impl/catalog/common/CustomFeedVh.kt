/*
 * Embeds a custom feed fragment inside a catalog block. createView inflates the block layout and,
 * when a FragmentManager exists and the block is a UIBlockCustomFeed, creates the feed fragment,
 * registers CreateViewResumeObserver on it and replaces the container with it. onDestroyView
 * removes that fragment again unless the manager's state is already saved. Resume and pause are
 * passed to autoPlayer when one is set.
 */
package com.vk.ecomm.classified.impl.catalog.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.im.R
import xsna.AutoPlayDelegate
import xsna.FeedBridge
import xsna.ScreenLifecycleListener

class CustomFeedVh(private val fragmentManager: FragmentManager?, private val block: UIBlock) : BlockHolder,
    ScreenLifecycleListener {

    /**
     * Assigned only in createView, and only when fragmentManager is non-null and the block is a
     * UIBlockCustomFeed.
     */
    internal lateinit var fragment: Fragment
    private var autoPlayer: AutoPlayDelegate? = null

    override fun createView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {

        val view = layoutInflater.inflate(R.layout.catalog_custom_feed, viewGroup, false)
        // Without a manager no fragment can be attached, so the inflated layout is returned empty.
        fragmentManager ?: return view

        if (block is UIBlockCustomFeed) {
            val container = view.findViewById<View>(R.id.custom_feed_container)
            // A fresh id makes the replace below target this container even when several holders
            // inflate the same layout.
            container.id = View.generateViewId()
            fragment = FeedBridge.get().customFeedProvider().createFragment(block.getFeedId())
            fragment.lifecycle.addObserver(CreateViewResumeObserver(this))
            // commitAllowingStateLoss lets the transaction go ahead instead of throwing when the
            // manager's state is already saved.
            fragmentManager.beginTransaction().replace(container.id, fragment).commitAllowingStateLoss()
        }

        return view
    }

    override fun bindBlock(uiBlock: UIBlock) {}

    override fun onDestroyView() {
        // Returns when fragmentManager is null or its state is saved; otherwise the feed is removed.
        if (fragmentManager?.isStateSaved != false) return
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    override fun onResume() {
        autoPlayer?.let { it.runOnResume(it::onResumeAutoPlay) }
    }

    override fun onPause() {
        autoPlayer?.onPauseAutoPlay()
    }
}
