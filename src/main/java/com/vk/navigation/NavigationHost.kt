package com.vk.navigation

/**
 * An activity that hosts the app's navigation: it tells which section (tab) a shown screen
 * belongs to.
 */
interface NavigationHost {
    fun getSectionResolver(): SectionResolver?
}
