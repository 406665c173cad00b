/*
 * Handles a chosen address. It hides the progress bar and the address list, then stores a new
 * AddressPage for that address with a fresh callback as the current page and initializes it.
 */
package com.vk.profile.ui.community.adresses

import com.vk.dto.profile.Address

class AddressSelected(
    private val fragment: CommunityAddressesFragment
) : (Address) -> Unit {

    override fun invoke(address: Address) {
        fragment.setProgressVisible(false)
        val callback = fragment.AddressPageCallback()
        fragment.addressesView().hide()
        fragment.currentPage = fragment.AddressPage(true, callback, address)
        fragment.currentPage!!.initialize()
    }
}
