/*
 * One-shot lifecycle observer for an embedded feed fragment: on the first ON_RESUME it marks the
 * fragment as not standalone, if it is an EmbeddableFeed, then unregisters itself.
 */
package com.vk.ecomm.classified.impl.catalog.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import xsna.EmbeddableFeed

class CreateViewResumeObserver(private val vh: CustomFeedVh) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            (vh.fragment as? EmbeddableFeed)?.setStandalone(false)
            // Unregistering here means later resumes leave the fragment untouched.
            vh.fragment.lifecycle.removeObserver(this)
        }
    }
}
