/*
 * Runs after the address list page is measured. When the content is taller than the bottom panel,
 * it records the panel height and pads the map; it always selects the list's target.
 */
package com.vk.profile.ui.community.adresses

import android.view.View

class MeasureAndShowListener(
    private val fragment: CommunityAddressesFragment,
    private val page: CommunityAddressesFragment.AddressListPage
) : (View) -> Unit {

    override fun invoke(view: View) {
        val height = fragment.contentView!!.measuredHeight -
                fragment.bottomPanel!!.measuredHeight
        if (height > 0) {
            fragment.updatePanelHeight(fragment.bottomPanel!!.measuredHeight)
            fragment.map?.setPadding(0, 0, 0, fragment.panelHeight())
        }
        fragment.select(page.listSelectionTarget())
    }
}
