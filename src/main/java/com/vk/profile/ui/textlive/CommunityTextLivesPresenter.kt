package com.vk.profile.ui.textlive

import com.vk.core.fragments.BaseMvpPresenter

/**
 * Loads a community's text lives for [xsna.CommunityTextLivesView].
 */
interface CommunityTextLivesPresenter : BaseMvpPresenter {

    /** Loads the list again from its first page. */
    fun reload()
}
