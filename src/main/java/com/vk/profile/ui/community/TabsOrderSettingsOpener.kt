/*
 * When invoked, opens the tabs order settings on the held fragment.
 */
package com.vk.profile.ui.community

internal class TabsOrderSettingsOpener(val fragment: CommunityFragment) : () -> Unit {
    override fun invoke() {
        fragment.openTabsOrderSettings()
    }
}
