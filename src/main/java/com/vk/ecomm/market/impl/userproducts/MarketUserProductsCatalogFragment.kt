/*
 * Shows a market catalog of user products through UserProductsCatalogPresenter, building the
 * presenter from the fragment's arguments and routing through CatalogRouter. When the presenter
 * asks to open user profiles, the fragment shows a bottom sheet with an info layout instead, and
 * the close control in that layout dismisses the sheet.
 */
package com.vk.ecomm.market.impl.userproducts

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.ui.bottomsheet.internal.SheetBehavior
import com.vk.im.R
import routing.CatalogRouter
import xsna.UserProductsCatalogPresenter

class MarketUserProductsCatalogFragment : MarketBaseCatalogFragment(UserProductsCatalogPresenter::class.java) {
    companion object {
        private fun showSheet(fragment: MarketUserProductsCatalogFragment) {
            fragment.showBottomSheet()
        }

        private fun dismissSheet(sheet: ModalBottomSheet?, view: View) {
            sheet?.dismiss()
        }
    }

    override fun getContext(): Activity? = activity

    override fun createPresenter(savedInstanceState: Bundle?) = UserProductsCatalogPresenter(
        requireActivity(),
        CatalogRouter(this),
        title = getString(R.string.market_user_products_title),
        filters = readFilters(arguments),
        showSearchAndSort = readShowSearchAndSort(arguments),
        useBackButton = readUseBackButton(arguments),
        openUserProfiles = { showSheet(this) },
    )

    private fun showBottomSheet() {
        // Declared before the view so the close listener can capture it; the listener reads it at
        // click time, after the assignment below has run, so it dismisses the sheet that was
        // actually shown.
        var sheet: ModalBottomSheet? = null
        val view = requireActivity().layoutInflater.inflate(R.layout.market_user_products_info, null).apply {
            findViewById<View>(R.id.close).setOnClickListener { dismissSheet(sheet, it) }
        }
        sheet = ModalBottomSheet.Builder(requireActivity())
            .setCustomView(view)
            .setExpandedOnShow(true)
            .setBehavior(SheetBehavior(false))
            .show()
    }

    class CatalogFactory : MarketBaseCatalogFragment.BaseCatalogFactory(MarketUserProductsCatalogFragment::class.java)
}
