/*
 * Runs the classifieds search screen's logic: the presenter pages classifieds.search through the
 * pagination helper, the request sends the query, place, device id and page window and parses rows
 * into a VKList with a total and a next cursor, and the adapter draws the place header and results
 * as text rows. The place comes from kept preferences first, else from the device's last known
 * location once permission allows, and is then kept; the device id is made once and kept. onResume
 * checks the place once per presenter, and a granted permission reloads the list with the new
 * place.
 */
package xsna

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.core.util.Screen
import com.vk.dto.common.data.VKList
import com.vk.ecomm.classified.impl.geo.ClassifiedsGeoData
import com.vk.im.R
import com.vk.lists.PaginationHelper
import com.vk.log.L
import com.vk.permission.PermissionHelper
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

/** A row of the classifieds search. */
interface AdapterItem : WidgetItem

/** The row over the results that names where the search looks (type 1). */
class ClassifiedsHeaderItem(val geo: ClassifiedsGeoData) : AdapterItem {
    /**
     * Type 1 is what the adapter's createItemHolder matches to build the header holder.
     */
    override fun getItemType(): Int = 1
}

/** A found classified: its title and price (type 2). */
class ClassifiedItem(val id: Long, val title: String, val price: String) : AdapterItem {
    /**
     * The adapter sends every type other than 1 to the classified holder, so 2 is never matched by
     * value.
     */
    override fun getItemType(): Int = 2
}

/** What the classifieds search shows. */
interface ClassifiedsSearchView {
    val query: String?
    fun getContext(): Context?
    fun getPaginationHelper(): PaginationHelper?
    fun showItems(list: VKList<AdapterItem>)
    fun appendItems(list: VKList<AdapterItem>)
    fun clearItems()
    fun setHeader(bt: ClassifiedsHeaderItem)
    fun requestPermission()
    fun onLoadingFinished()
    fun showGeoDialog(data: ClassifiedsGeoData)
    fun dismissBottomSheet()
}

/** Loads the pages of the classifieds search and answers the screen's events. */
interface ClassifiedsSearchPresenter : PaginationHelper.PagedDataProviderWithOffset<VKList<AdapterItem>> {
    fun onQueryChanged(query: String?)
    fun onPermissionGranted()
    fun onPermissionDenied()
    fun onHeaderClicked()
    fun onWriteToSupportClicked()
    fun onResume()
    fun onPause()
    fun onDestroy()
}

/**
 * "classifieds.search": a page (count from offset) of the classifieds whose title holds the query,
 * near the given place (latitude, longitude) when there is one, for the device.
 */
class ClassifiedsSearchRequest(query: String?, location: Location?, deviceId: String, count: Int, offset: Int) :
    ApiRequest<VKList<AdapterItem>>("classifieds.search") {
    init {
        // A null query still sends q, with no text.
        param("q", query.orEmpty())
        // Without a place neither coordinate is sent.
        if (location != null) {
            param("latitude", location.latitude.toString())
            param("longitude", location.longitude.toString())
        }
        param("device_id", deviceId)
        param("count", count)
        param("offset", offset)
    }

    override fun parseResponse(r: JSONObject): VKList<AdapterItem> {
        val response = r.getJSONObject("response")
        // A response with no items array gives an empty page rather than throwing.
        val items = response.optJSONArray("items") ?: JSONArray()
        val list = VKList<AdapterItem>()
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            list.add(ClassifiedItem(item.getLong("id"), item.optString("title"), item.optString("price")))
        }
        // Without a count field, the total is the number of rows on this page.
        list.setTotal(response.optInt("count", list.size))
        // A missing or empty next_from becomes null, which the presenter takes as the last page.
        list.setNextFrom(response.optString("next_from").ifEmpty { null })
        return list
    }
}

/** The kept device id and place of the classifieds search. */
class CachedPhoneNumberInfoRepository(context: Context) {
    private val prefs = context.getSharedPreferences("classifieds", Context.MODE_PRIVATE)

    /**
     * The first call makes a random UUID and stores it; later calls return that same one.
     */
    fun deviceUuid(): String = prefs.getString("device_uuid", null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString("device_uuid", it).apply() }

    fun location(): Location? {
        // A kept place is recognised by its latitude key alone.
        if (!prefs.contains("latitude")) return null
        return Location("cache").apply {
            // Coordinates are kept as floats, so a read place has about 7 significant digits.
            latitude = prefs.getFloat("latitude", 0f).toDouble()
            longitude = prefs.getFloat("longitude", 0f).toDouble()
        }
    }

    fun saveLocation(location: Location) {
        prefs.edit().putFloat("latitude", location.latitude.toFloat()).putFloat("longitude", location.longitude.toFloat()).apply()
    }
}

object ClassifiedsRepositories {
    /**
     * Each call makes a new repository over the same preferences file.
     */
    fun provideRepository(): CachedPhoneNumberInfoRepository = CachedPhoneNumberInfoRepository(com.vk.core.util.AppContextHolder.context)
}

class GetDeviceUuidInteractor(private val repository: CachedPhoneNumberInfoRepository) {
    fun get(): String = repository.deviceUuid()
}

/** The device's last known place, when the location may be read. */
class GetGeoInteractor {
    fun lastLocation(context: Context): Location? {
        // Without location permission no provider is asked.
        if (!PermissionHelper.hasPermissions(context, PermissionHelper.getLocationPermissions())) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return try {
            // Of all enabled providers' last fixes, the one with the latest time wins; null when
            // none has one.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            // A permission lost between the check and this call gives null.
            null
        }
    }
}

/** Asks before an action leaves the screen. */
class ConfirmationPopupHelper {
    private var dialog: AlertDialog? = null

    fun confirm(context: Context, message: Int, onConfirm: () -> Unit) {
        // OK runs onConfirm; Cancel only closes the dialog.
        dialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun dismiss() {
        // With no dialog held this does nothing.
        dialog?.dismiss()
        dialog = null
    }
}

/** Where the search looks: the kept place, else the device's, kept for next time; null when neither is known. */
class InitClassifiedsGeoInteractor(
    private val repository: CachedPhoneNumberInfoRepository,
    private val geo: GetGeoInteractor,
    val confirmationPopupHelper: ConfirmationPopupHelper
) {
    /**
     * The kept place wins; a device place is written back only when none was kept, so later calls
     * return that one.
     */
    fun location(context: Context): Location? =
        repository.location() ?: geo.lastLocation(context)?.also { repository.saveLocation(it) }

    fun geoData(context: Context, location: Location?): ClassifiedsGeoData =
        if (location == null) {
            // No place gives the anywhere title with an empty address.
            ClassifiedsGeoData(context.getString(R.string.classifieds_geo_anywhere), "", "", true)
        } else {
            // The US locale gives a dot decimal separator: 55.75583, 37.6173 becomes "55.7558,
            // 37.6173".
            ClassifiedsGeoData(
                context.getString(R.string.classifieds_geo_nearby),
                String.format(Locale.US, "%.4f, %.4f", location.latitude, location.longitude), "", true
            )
        }
}

class ClassifiedsSearchPresenterImpl(
    private val view: ClassifiedsSearchView,
    private val initGeo: InitClassifiedsGeoInteractor,
    private val confirmationPopupHelper: ConfirmationPopupHelper,
    private val deviceUuid: GetDeviceUuidInteractor,
    private val context: Context
) : ClassifiedsSearchPresenter {
    /**
     * The place sent with each request; null until showGeo sets it.
     */
    private var location: Location? = null
    /**
     * Makes the place check in onResume run once per presenter.
     */
    private var geoAsked = false
    /**
     * Kept so each reload can set the header again.
     */
    private var header: ClassifiedsHeaderItem? = null

    private fun request(offset: Int, helper: PaginationHelper): Observable<VKList<AdapterItem>> =
        ClassifiedsSearchRequest(view.query, location, deviceUuid.get(), helper.getPageSize(), offset).toUiObservable()

    /**
     * A reload always starts at offset 0, pull-to-refresh or not.
     */
    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean) = request(0, helper)

    override fun loadNext(offset: Int, helper: PaginationHelper) = request(offset, helper)

    override fun onNewData(observable: Observable<VKList<AdapterItem>>, isReload: Boolean, helper: PaginationHelper) {
        // Errors go only to the log; the view is not told.
        observable.subscribe({ list ->
            if (isReload) {
                view.showItems(list)
                // Each reload sets the kept header again after showing the first page.
                header?.let { view.setHeader(it) }
            } else {
                view.appendItems(list)
            }
            // A null cursor ends paging and tells the view loading has finished.
            helper.setNextFrom(list.getNextFrom())
            if (list.getNextFrom() == null) view.onLoadingFinished()
        }, L::error)
    }

    override fun onQueryChanged(query: String?) {
        // Rows are cleared before the reload; with no helper nothing is loaded again.
        view.clearItems()
        view.getPaginationHelper()?.reload()
    }

    private fun showGeo(location: Location?) {
        this.location = location
        val item = ClassifiedsHeaderItem(initGeo.geoData(context, location))
        header = item
        view.setHeader(item)
    }

    override fun onPermissionGranted() {
        // Now that permission is given, reads the kept or device place, then reloads so the
        // results use it.
        showGeo(initGeo.location(context))
        view.getPaginationHelper()?.reload()
    }

    /**
     * A denial shows the anywhere header and drops the place, with no reload.
     */
    override fun onPermissionDenied() = showGeo(null)

    override fun onHeaderClicked() {
        // Before any header is set, a tap opens no dialog.
        header?.let { view.showGeoDialog(it.geo) }
    }

    override fun onWriteToSupportClicked() {
        confirmationPopupHelper.confirm(context, R.string.classifieds_write_to_support) {
            // The query, or nothing when it is null, fills the support message.
            val text = context.getString(R.string.classifieds_support_message, view.query.orEmpty())
            context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
        }
    }

    override fun onResume() {
        if (geoAsked) return
        geoAsked = true
        val known = initGeo.location(context)
        // A known place is shown with no prompt; otherwise the view is asked to request
        // permission.
        if (known != null) showGeo(known) else view.requestPermission()
    }

    /**
     * Leaving the screen closes any open confirmation dialog.
     */
    override fun onPause() = confirmationPopupHelper.dismiss()

    override fun onDestroy() {
        confirmationPopupHelper.dismiss()
        view.dismissBottomSheet()
    }
}

/** The rows of the classifieds search: the place header (its click asks to change it) and the found classifieds. */
class ClassifiedsSearchAdapter(
    private val presenter: ClassifiedsSearchPresenter?,
    private val headerBackground: android.graphics.drawable.Drawable,
    private val footerBackground: android.graphics.drawable.Drawable
) : BaseSearchAdapter() {
    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // The header reads title and address on two lines, trimmed so an empty address leaves no
        // trailing line break.
        1 -> TextHolder(parent) { (it as ClassifiedsHeaderItem).geo.let { geo -> "${geo.title}\n${geo.address}".trim() } }.also {
            it.itemView.background = headerBackground
            // Header taps go to the presenter; with no presenter they do nothing.
            it.itemView.setOnClickListener { presenter?.onHeaderClicked() }
        }
        else -> TextHolder(parent) { (it as ClassifiedItem).let { item -> "${item.title}\n${item.price}" } }.also {
            it.itemView.background = footerBackground
        }
    }

    class TextHolder(parent: ViewGroup, private val text: (WidgetItem) -> String) :
        RecyclerView.ViewHolder(TextView(parent.context)), BaseSearchAdapter.Binder {
        init {
            // 12 dp on the sides and 8 dp above and below each row.
            itemView.setPadding(Screen.dp(12), Screen.dp(8), Screen.dp(12), Screen.dp(8))
        }

        override fun bind(item: WidgetItem) {
            (itemView as TextView).text = text(item)
        }
    }
}
