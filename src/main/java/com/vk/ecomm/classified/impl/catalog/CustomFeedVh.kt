/*
 * Catalog view holder that, for a UIBlockCustomFeed, inflates the custom feed layout and creates a
 * feed fragment for the block's feedId through the feed bridge factory. The block is fixed at
 * construction, so bind does nothing. unbind works on that fragment through the fragment manager,
 * and pause and resume go to the auto-play presenter when one is set.
 */
package com.vk.ecomm.classified.impl.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.CatalogViewHolder
import common.AutoPlayFeed
import common.CatalogLayouts
import common.CatalogViewIds
import common.EmbeddedFeed
import common.FeedBridges
import common.PauseResumeAware
import xsna.hri
import xsna.qri

class CustomFeedVh(
    private val fragmentManager: FragmentManager?,
    private val block: UIBlock,
) : CatalogViewHolder,
    PauseResumeAware {
    private var presenter: AutoPlayFeed? = null
    /**
     * Assigned only in createView, for a UIBlockCustomFeed with a non-null fragment manager;
     * reading it before that throws.
     */
    private lateinit var fragment: Fragment
    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(CatalogLayouts.customFeed, parent, false)
        if (fragmentManager == null) return view

        // Branches on the block given to the constructor, not on the block passed to bind.
        return when (block) {
            is UIBlockCustomFeed -> view.apply {
                findViewById<View>(CatalogViewIds.customFeedContainer)
                fragment = FeedBridges.get().customFeedFactory().createFragment(block.feedId, null)
            }

            else -> view
        }
    }

    override fun bind(block: UIBlock) = Unit

    override fun unbind() {
        fragmentManager ?: return
        // Returns when L0() is true and leaves the fragment untouched.
        if (fragmentManager.L0()) {
            return
        }
        fragmentManager
            .n()
            .u(fragment)
            .m()
    }

    override fun onPause() {
        presenter?.onPauseAutoPlay()
    }

    override fun onResume() {
        // Resume is deferred through runWhenReady instead of being called directly.
        presenter?.let { it.runWhenReady(it::onResumeAutoPlay) }
    }

    private class ResumeObserver(private val owner: CustomFeedVh) : hri {
        override fun x(source: qri, event: Lifecycle.Event) {
            // Acts only on ON_RESUME: it marks an embedded feed as not standalone, then passes
            // itself to the lifecycle's d.
            if (event === Lifecycle.Event.ON_RESUME) {
                (owner.fragment as? EmbeddedFeed)?.setStandalone(false)
                owner.fragment.lifecycle.d(this)
            }
        }
    }
}
