package com.vk.storycamera.builder

import com.vk.navigation.Navigator
import discover.DiscoverNavigator

/** The discover section's apps and games, opened from [source] with the referrer [ref]. */
class AppAndGameStoryboardBuilder(private val source: String, private val ref: String) {
    fun build(): Navigator = DiscoverNavigator(source, ref)
}
