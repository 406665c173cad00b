/*
 * Catalog fragment that shows the Originals tab of the clip feed inside a parent host fragment.
 * Tab activation and deactivation are forwarded to the root view holder. A single deferred
 * callback is held until the fragment is resumed, and on later resumes it runs only if the host
 * has marked it user-visible.
 */
package com.vk.catalog2.clips

import android.os.Bundle
import com.vk.catalog2.core.fragment.BaseCatalogFragment
import com.vk.catalog2.core.holders.clip.ClipDiscoverRootVh
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.log.L
import com.vk.navigation.NavigatorKeys
import xsna.CatalogFragmentRouter
import xsna.ClipFeedHost
import xsna.ClipFeedTabPage

class ClipOriginalsFragment : BaseCatalogFragment<ClipDiscoverRootVh>(ClipDiscoverRootVh::class.java), ClipFeedTabPage {

    /**
     * The builder puts the source into the fragment arguments, which onCreate reads back.
     */
    class Builder : BaseCatalogFragment.Builder(ClipOriginalsFragment::class.java) {
        fun setSource(source: String): Builder {
            args.putString(NavigatorKeys.SOURCE, source)
            return this
        }
    }

    private var source: String? = null

    private var pendingCallback: (() -> Unit)? = null
    /**
     * Set by the host through setUserVisible. Changing it does not run a pending callback, which
     * waits for the next onResume.
     */
    private var userVisible: Boolean = false

    override fun onTabActivated() {
        getRootVh().setTabActive(true)
    }

    override fun onTabDeactivated() {
        getRootVh().setTabActive(false)
    }

    override fun getFeedTab(): ClipFeedTab {
        return ClipFeedTab.Originals
    }

    override fun setUserVisible(userVisible: Boolean) {
        this.userVisible = userVisible
    }

    /**
     * Null when the fragment is not nested in a ClipFeedHost, and the root view holder then gets a
     * null host.
     */
    fun getParentHost(): ClipFeedHost? {
        return parentFragment as? ClipFeedHost
    }

    override fun createRootVh(savedInstanceState: Bundle?): ClipDiscoverRootVh {
        return ClipDiscoverRootVh(
            getParentHost(),
            requireActivity(),
            CatalogFragmentRouter(this),
            null,
            arguments?.apply {
                putSerializable("clips_catalog_view_type", ClipDiscoverRootVh.CatalogViewType.ORIGINALS)
            },
            null,
        )
    }

    // The callback runs once: right away if resumed, otherwise on the next resume while visible.
    override fun invokeWhenReady(callback: () -> Unit) {
        // Only one callback can be pending, and a second call while one waits is dropped with a
        // warning. The slot is cleared only after the callback returns, so a call from inside the
        // callback is dropped too.
        if (pendingCallback == null) {
            pendingCallback = {
                callback()
                pendingCallback = null
            }
            // This path checks only the resumed state, not visibility, unlike onResume.
            if (isResumed) {
                pendingCallback?.invoke()
            }
        } else {
            L.w("You're trying to overwrite the callback before it was invoked! Fix it or switch to a collection")
        }
    }

    override fun isUserVisible(): Boolean {
        return userVisible
    }

    override fun hasToolbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the source is already set when the base class setup runs.
        source = requireArguments().getString(NavigatorKeys.SOURCE)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs the pending callback only when visible; otherwise it stays pending for a later
        // resume.
        if (isUserVisible()) {
            pendingCallback?.invoke()
        }
    }
}
