package com.vk.superapp

/** What the mini app's about screen is told to do once, apart from what it shows. */
sealed class AboutAppEvent {
    object Close : AboutAppEvent()

    data class OpenUrl(val url: String) : AboutAppEvent()

    data class OpenCommunity(val groupId: Long) : AboutAppEvent()

    object LaunchApp : AboutAppEvent()

    data class Report(val appId: Int) : AboutAppEvent()

    data class CopyLink(val appId: Int) : AboutAppEvent()

    /** The app could not be loaded. */
    object ShowError : AboutAppEvent()

    data class ShowImages(val position: Int, val images: List<String>) : AboutAppEvent()
}
