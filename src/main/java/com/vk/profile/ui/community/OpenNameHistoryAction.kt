/*
 * When invoked, opens the name history by delegating to the held CommunityPresenter.
 */
package com.vk.profile.ui.community

import com.vk.profile.presenter.CommunityPresenter

internal class OpenNameHistoryAction(val presenter: CommunityPresenter) : () -> Unit {
    override fun invoke() {
        presenter.openNameHistory()
    }
}
