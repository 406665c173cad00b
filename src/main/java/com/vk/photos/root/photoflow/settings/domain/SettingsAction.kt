package com.vk.photos.root.photoflow.settings.domain

import com.vk.photos.root.photoflow.settings.presentation.adapter.SettingsAdapterItem

/** What the photo flow's settings screen reports: taps and the outcome of its album loads. */
sealed class SettingsAction {
    object BackClick : SettingsAction()

    object MenuClick : SettingsAction()

    class ItemsLoaded(val items: List<SettingsAdapterItem>, val isCache: Boolean) : SettingsAction()

    class LoadFailed(val error: Throwable, val retry: () -> Unit) : SettingsAction()

    class ItemClick(val item: SettingsAdapterItem.Album) : SettingsAction()

    class ItemDismissClick(val item: SettingsAdapterItem.Album) : SettingsAction()
}
