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
import com.vk.bridges.MarketBridgeUtmData
import com.vk.im.R
import hosts.FragmentContext
import navigation.MarketArgs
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
    private var source: String? = null
    private var ref: String? = null
    private var trackCode: String? = null

    /**
     * The older form: the screen the presenter works for, and where it was opened from (source,
     * ref, track code) in place of the UTM marks; without a plugin, the screen's own is made.
     */
    constructor(
        context: Activity,
        host: FragmentContext,
        updatesPlugin: ShoppingCenterCatalogPlugin?,
        navigationArguments: Bundle?,
        source: String?,
        ref: String?,
        trackCode: String?,
    ) : this(
        context,
        updatesPlugin ?: ShoppingCenterCatalogPlugin(host.fragment, MarketBridgeUtmData(null, null, null)),
        navigationArguments,
        null,
        null,
        null,
    ) {
        this.source = source
        this.ref = ref
        this.trackCode = trackCode
    }

    override fun loadCatalog(): Observable<CatalogResponse<CatalogCatalog>> =
        CatalogGetRequest(ConfigParams())
            .param("utm_source", utmSource)
            .param("utm_medium", utmMedium)
            .param("utm_campaign", utmCampaign)
            .param("source", source)
            .param("ref", ref)
            .param("track_code", trackCode)
            .param("query", arguments?.getString(MarketArgs.QUERY))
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
