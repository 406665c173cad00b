package com.vk.photos.root.photoflow.settings.domain

import com.vk.photos.root.photoflow.settings.presentation.adapter.SettingsAdapterItem
import xsna.StateProperty

/** What the photo flow's settings screen shows: the skeleton while the albums load, then their list. */
class SettingsState {
    private val loading = StateProperty<Loading>(Loading)
    private val content = StateProperty<Content>()

    fun loading(): StateProperty<Loading> = loading

    fun content(): StateProperty<Content> = content

    object Loading

    class Content {
        private val menuVisible = StateProperty(false)
        private val page = StateProperty<Page>()

        fun menuVisible(): StateProperty<Boolean> = menuVisible

        fun page(): StateProperty<Page> = page
    }

    /** The rows loaded so far; with an error, the load failed and the list shows it. */
    class Page(private val items: List<SettingsAdapterItem>, private val footer: Footer? = null, private val error: Throwable? = null) {
        fun items(): List<SettingsAdapterItem> = items

        fun footer(): Footer? = footer

        fun error(): Throwable? = error

        sealed class Footer {
            class Loading : Footer()

            object Error : Footer()
        }
    }
}
