package com.vk.libvideo.live.views.actionlinkssnippet

import com.vk.dto.actionlinks.ActionLink

/** The live broadcast's action-link snippet: the views that show the link and their presenter. */
interface ActionLinksSnippetContract {

    /** A view that shows the selected link, its action button and the button's click count. */
    interface ActionLinksSnippetView {
        fun updateActionState()
        fun setActionButtonClickCount(count: Int)
        fun showActions()
        fun hideActions()
        fun onChangeStarted()
        fun onLinkAdded()
        fun onLinkRemoved()
    }

    interface ActionLinksSnippetPresenterContract {
        val isCommentsLinkEnabled: Boolean
        val isOtherLinkEnabled: Boolean
        val clickCount: Int

        fun setStatsEnabled(enabled: Boolean)
        fun isActionInProgress(): Boolean
        fun setActionInProgress(inProgress: Boolean)
        fun getSelectedLink(): ActionLink?
        fun setSelectedLink(link: ActionLink?)
        fun setClickCount(count: Int)
        fun addView(view: ActionLinksSnippetView)
        fun hasSelectedLink(): Boolean
        fun hasVisibleActions(): Boolean
        fun onActionClicked()
        fun showActionLinkSelection()

        /** The selected link can be opened when it has an address. */
        fun canOpenLink(): Boolean = !getSelectedLink()?.getLink().isNullOrEmpty()
    }
}
