/*
 * Reads fragment.presenter at call time rather than at construction, so a presenter assigned later
 * is still returned.
 */
package com.vk.profile.ui.community

import com.vk.profile.presenter.CommunityPresenter

internal class PresenterProvider(val fragment: CommunityFragment) : () -> CommunityPresenter {
    override fun invoke(): CommunityPresenter {
        return fragment.presenter
    }
}
