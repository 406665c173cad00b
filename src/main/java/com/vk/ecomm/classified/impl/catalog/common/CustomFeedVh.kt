package com.vk.ecomm.classified.impl.catalog.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.BlockHolder
import xsna.AutoPlayDelegate
import xsna.FeedBridge
import xsna.Layouts
import xsna.ScreenLifecycleListener
import xsna.ViewIds

/**
 * Holder that uses fragmentManager to attach a fragment for a UIBlockCustomFeed block.
 */
class CustomFeedVh(private val fragmentManager: FragmentManager?, private val block: UIBlock) : BlockHolder,
    ScreenLifecycleListener {

    internal lateinit var fragment: Fragment
    private var autoPlayer: AutoPlayDelegate? = null

    override fun createView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {

        val view = layoutInflater.inflate(Layouts.customFeed, viewGroup, false)
        // With no fragment manager, the inflated layout is returned as it is and no feed fragment
        // is attached.
        fragmentManager ?: return view

        if (block is UIBlockCustomFeed) {
            view.findViewById<View>(ViewIds.customFeedContainer)
            FeedBridge.get().customFeedProvider()
            block.getFeedId()
            throw NullPointerException()
        }

        return view
    }

    override fun bind(uiBlock: UIBlock) {}

    override fun destroyView() {
        // Returns when fragmentManager is null or L0() is not false. The fragment is removed only
        // when L0() returns false.
        if (fragmentManager?.L0() != false) return
        // Needs fragment to be initialized by this point; reading an unset lateinit throws.
        fragmentManager.n().u(fragment).m()
    }

    override fun onResume() {
        autoPlayer?.let { it.runOnResume(it::onResumeAutoPlay) }
    }

    override fun onPause() {
        autoPlayer?.onPauseAutoPlay()
    }
}
