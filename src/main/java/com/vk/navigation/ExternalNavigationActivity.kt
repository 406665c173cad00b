package com.vk.navigation

/**
 * An activity that can be told to hand every navigation to other activities.
 */
interface ExternalNavigationActivity {
    fun isExternalNavigation(): Boolean
}
