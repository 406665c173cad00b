package xsna

import androidx.fragment.app.Fragment
import com.vk.bridges.MarketBridgeUtmData
import io.reactivex.rxjava3.disposables.Disposable
import routing.CatalogRouter

/**
 * What a market catalog screen adds to its catalog: the screen's router, the UTM marks it was
 * opened with, and the market's updates (a change in the market), on which the catalog reloads.
 */
class ShoppingCenterCatalogPlugin(fragment: Fragment, val utmData: MarketBridgeUtmData) {
    val router = CatalogRouter(fragment)

    fun observeUpdates(onUpdate: () -> Unit): Disposable = MarketBridge.get().events().subscribe { onUpdate() }
}
