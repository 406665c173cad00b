/*
 * Runs after an address page is measured. If the content is taller than the bottom panel, it
 * records the panel height, pads the map bottom by panelHeight and hides the placeholder and
 * divider; then it selects the page's target if the page needs one.
 */
package com.vk.profile.ui.community.adresses

import android.view.View

class MeasureAndHideListener(
    private val fragment: CommunityAddressesFragment,
    private val page: CommunityAddressesFragment.AddressPage
) : (View) -> Unit {

    override fun invoke(view: View) {
        // Example: content 1200px and panel 400px gives 800, so 400 is recorded; a panel as tall
        // as the content gives 0 and nothing is updated.
        val height = fragment.contentView!!.measuredHeight -
                fragment.bottomPanel!!.measuredHeight
        if (height > 0) {
            fragment.updatePanelHeight(fragment.bottomPanel!!.measuredHeight)
            fragment.map?.setPadding(0, 0, 0, fragment.panelHeight())
            fragment.placeholderView?.visibility = View.GONE
            fragment.dividerView?.visibility = View.GONE
        }
        if (page.needsSelection()) {
            fragment.select(page.selectionTarget())
        }
    }
}
