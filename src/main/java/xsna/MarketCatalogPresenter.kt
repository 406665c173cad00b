package xsna

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.ConfigParams
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.requests.CatalogGetRequest
import com.vk.im.R
import entrypoints.ShoppingCenterCatalogEntryPoint
import io.reactivex.Observable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The market catalog: catalog.getMarket with the UTM marks the screen was opened with, shown as
 * the shop's catalog is; a change in the market ([updatesPlugin]) loads it again.
 */
class MarketCatalogPresenter(
    context: Activity,
    private val updatesPlugin: ShoppingCenterCatalogPlugin,
    navigationArguments: Bundle?,
    private val utmCampaign: String?,
    private val utmMedium: String?,
    private val utmSource: String?,
) : ShoppingCenterCatalogEntryPoint(context, updatesPlugin.router, navigationArguments, context.getString(R.string.market_catalog_title)) {

    private var updates: Disposable? = null

    override fun loadCatalog(): Observable<CatalogResponse<CatalogCatalog>> =
        CatalogGetRequest(ConfigParams())
            .param("utm_source", utmSource)
            .param("utm_medium", utmMedium)
            .param("utm_campaign", utmCampaign)
            .toObservable()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val view = super.createView(inflater, container, state)
        updates = updatesPlugin.observeUpdates { load() }
        return view
    }

    override fun onDestroyView() {
        updates?.dispose()
        updates = null
        super.onDestroyView()
    }
}
