package com.vk.navigation.marker

/**
 * A screen shown without the bottom navigation bar.
 */
interface WithoutBottomNavigation
