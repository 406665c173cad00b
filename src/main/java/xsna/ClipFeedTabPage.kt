package xsna

import com.vk.clips.viewer.api.routing.models.ClipFeedTab

/** A page of the clips feed that is not a clips list: told when its tab is shown and hidden. */
interface ClipFeedTabPage {
    fun onTabActivated()

    fun onTabDeactivated()

    fun getFeedTab(): ClipFeedTab

    fun setUserVisible(userVisible: Boolean)

    fun isUserVisible(): Boolean

    /** Runs the callback once the page is resumed and shown to the user. */
    fun invokeWhenReady(callback: () -> Unit)

    /** Whether the page shows its own toolbar over the feed's tabs. */
    fun hasToolbar(): Boolean
}
