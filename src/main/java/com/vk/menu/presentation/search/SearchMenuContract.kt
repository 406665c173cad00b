package com.vk.menu.presentation.search

import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.common.data.ApiApplication
import common.Cancellable
import common.WidgetItem

/** The services menu's presenter as its screen calls it. */
interface SearchMenuContract : BaseMvpPresenter {
    fun onItemClick(item: WidgetItem)

    fun launchApplication(application: ApiApplication): Cancellable

    /** The search field was tapped: the search opens, listening when [isVoiceSearchInvoked]. */
    fun applyTheme(isVoiceSearchInvoked: Boolean)
}
