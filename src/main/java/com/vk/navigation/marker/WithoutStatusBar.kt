package com.vk.navigation.marker

/**
 * A screen drawn under the status bar, which is hidden while it is shown.
 */
interface WithoutStatusBar
