package com.vk.superapp.widget_settings

import com.vk.core.fragments.BaseMvpPresenter

/** What the widget settings sheet asks of its presenter. */
interface WidgetSettingsMvpPresenter : BaseMvpPresenter {
    /** Switches between the list and the edit mode, where widgets can be turned on and off. */
    fun toggleEditMode()

    /** Turns a widget on or off and saves it. */
    fun setWidgetEnabled(item: WidgetSettingsItem, enabled: Boolean)
}
