/*
 * Two parts of the delivery point picker. DeliveryPointsPresenter, built through its factories,
 * either shows one given point at once or loads a city's points by service ids and reports
 * loading, loaded or error states to the view. It registers a theme listener at construction and
 * gives the view disposables that undo the listener and cancel the request.
 * DeliveryFilterViewBinder fills the filter sheet's checkboxes and spinners from a filter and
 * builds a new filter when apply is pressed, with spinner row 0 meaning any.
 */
package com.vk.market.orders.checkout

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.Spinner
import com.vk.api.base.ApiRequest
import com.vk.core.ui.themes.ThemeHelper
import com.vk.dto.market.cart.MarketDeliveryPoint
import com.vk.dto.market.cart.MarketDeliveryService
import com.vk.dto.profile.MetroStation
import com.vk.im.R
import com.vk.log.L
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import org.json.JSONObject
import xsna.DeliveryFilter
import xsna.MarkerItem
import xsna.PointsView
import xsna.Releasable

/**
 * Loads the delivery points the picker shows: those of a city by the given delivery services, or
 * the one point it was given. It follows the theme while the screen lives.
 */
class DeliveryPointsPresenter private constructor(
    context: Context,
    private val view: PointsView,
    private val cityId: Int,
    private val services: List<MarketDeliveryService>,
    private val point: MarketDeliveryPoint?
) {
    init {
        // The theme listener is added here and removed only through the disposable handed to the
        // view.
        val themeListener = ThemeHelper.OnThemeChangedListener { view.applyTheme() }
        ThemeHelper.addThemeListener(themeListener)
        view.addDisposable(Releasable(Disposables.fromAction { ThemeHelper.removeThemeListener(themeListener) }))
    }

    fun loadPoints() {
        // The local copy lets the nullable property be smart-cast.
        val point = point
        // A given point skips the request and the loading states entirely.
        if (point != null) {
            val marker = MarkerItem(point)
            view.onPointsLoaded(listOf(marker))
            view.showMarker(marker)
            return
        }
        view.onLoadingState(PointsView.STATE_LOADING)
        val disposable = GetDeliveryPoints(cityId, services.map { it.id }).toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ points ->
                view.onLoadingState(PointsView.STATE_LOADED)
                view.onPointsLoaded(points.map { MarkerItem(it) })
            }, { error ->
                L.e(error)
                view.onLoadingState(PointsView.STATE_ERROR)
            })
        // The view holds the request's disposable, so disposing it cancels a load still running.
        view.addDisposable(Releasable(disposable))
    }

    private class GetDeliveryPoints(cityId: Int, serviceIds: List<Int>) : ApiRequest<List<MarketDeliveryPoint>>("market.getDeliveryPoints") {
        init {
            param("city_id", cityId)
            // Service ids go as one comma-separated list, so ids 3 and 7 become "3,7".
            param("service_ids", serviceIds.joinToString(","))
        }

        override fun parse(r: JSONObject): List<MarketDeliveryPoint> {
            val items = r.getJSONObject("response").getJSONArray("items")
            // Each item goes through MarketDeliveryPoint's parser, in reply order.
            return (0 until items.length()).map { MarketDeliveryPoint.getParser().parse(items.getJSONObject(it)) }
        }
    }

    companion object {
        fun createForCity(context: Context, view: PointsView, cityId: Int, services: List<MarketDeliveryService>) =
            DeliveryPointsPresenter(context, view, cityId, services, null)

        /**
         * cityId 0 and the empty service list are never used, since loadPoints returns early when
         * a point is set.
         */
        fun createForPoint(context: Context, view: PointsView, point: MarketDeliveryPoint) =
            DeliveryPointsPresenter(context, view, 0, emptyList(), point)
    }
}

/** Binds the filter sheet to [filter] and hands the chosen filter (null: none) to [onApply]. */
class DeliveryFilterViewBinder(
    view: View,
    filter: DeliveryFilter?,
    metroStations: List<MetroStation>,
    services: List<MarketDeliveryService>,
    onApply: (DeliveryFilter?) -> Unit
) {
    init {
        val context = view.context
        val kind = view.findViewById<CheckBox>(R.id.delivery_filter_kind)
        val fullWeek = view.findViewById<CheckBox>(R.id.delivery_filter_full_week)
        val noCashOnly = view.findViewById<CheckBox>(R.id.delivery_filter_no_cash_only)
        val metro = view.findViewById<Spinner>(R.id.delivery_filter_metro)
        val service = view.findViewById<Spinner>(R.id.delivery_filter_service)
        // A null filter leaves every box unchecked.
        kind.isChecked = filter?.kindFilterEnabled == true
        fullWeek.isChecked = filter?.onlyFullWeek == true
        noCashOnly.isChecked = filter?.excludeFlag == true
        val any = context.getString(R.string.market_delivery_filter_any)
        // The any entry sits at row 0, which shifts every station one row down.
        metro.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, listOf(any) + metroStations.map { it.name.orEmpty() })
        // indexOfFirst gives -1 when nothing matches, so the selection falls to row 0, any; a
        // station at index 2 selects row 3.
        metro.setSelection(metroStations.indexOfFirst { it.id == filter?.metro?.id } + 1)
        metro.visibility = if (metroStations.isEmpty()) View.GONE else View.VISIBLE
        service.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, listOf(any) + services.map { it.title.orEmpty() })
        service.setSelection(services.indexOfFirst { it.id == filter?.service?.id } + 1)
        // The service spinner shows only when there are two or more services to choose between.
        service.visibility = if (services.size < 2) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.delivery_filter_apply).setOnClickListener {
            // Row 0 gives index -1, which getOrNull turns into null, meaning no station or
            // service.
            val chosen = DeliveryFilter(
                kind.isChecked,
                fullWeek.isChecked,
                noCashOnly.isChecked,
                metroStations.getOrNull(metro.selectedItemPosition - 1),
                services.getOrNull(service.selectedItemPosition - 1)
            )
            // A filter that reports itself empty is passed on as null, the same as reset.
            onApply(chosen.takeUnless { it.isEmpty() })
        }
        // Reset applies null without reading the controls.
        view.findViewById<View>(R.id.delivery_filter_reset).setOnClickListener { onApply(null) }
    }
}
