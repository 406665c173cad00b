package com.vk.photos.root.archive.domain

import android.content.Context
import com.vk.navigation.Navigator

/** What the photo archive asks its screen to do once. */
sealed class ArchiveEvent {
    /** Opens the screen of [navigator] over the archive. */
    class OpenScreen(private val navigator: Navigator) : ArchiveEvent() {
        fun navigator(): Route = Route(navigator)
    }

    class Route(private val navigator: Navigator) {
        fun from(context: Context): Launch = Launch(navigator, context)
    }

    class Launch(private val navigator: Navigator, private val context: Context) {
        fun open(): Boolean = navigator.open(context)
    }
}
