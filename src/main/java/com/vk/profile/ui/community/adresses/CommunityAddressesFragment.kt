package com.vk.profile.ui.community.adresses

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Optional
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import com.vk.dto.profile.Address
import com.vk.extensions.setupBackNavigation
import com.vk.im.R
import com.vk.market.orders.checkout.DeliveryPointAddressView
import com.vk.navigation.FragmentNavigator
import com.vk.navigation.NavigatorKeys
import com.vk.permission.PermissionHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import xsna.CameraUpdates
import xsna.LatLng
import xsna.MapWrapper

/**
 * A community's addresses on a map, with a bottom panel that lists them ("groups.getAddresses").
 * Picking one, in the list or on the map, turns the panel into that address's page and moves the
 * camera to it; back returns to the list. Opened with one place address, the screen shows only
 * that address. With the location permission the map shows where the user is, and the address
 * page the distance to it. The markers wear the community's avatar, once it has loaded.
 */
class CommunityAddressesFragment : FragmentImpl() {

    private val disposables = CompositeDisposable()
    private val locationController = LocationController()

    private var groupId: UserId = UserId.DEFAULT
    private var mainAddress: Address? = null
    private var addresses: List<Address> = emptyList()
    private var selected: Address? = null
    private var panelHeight = 0
    private var scrollOffset = 0
    private var cameraAnimating = false
    private var myLocation: Location? = null
    private var markerIcon: Bitmap? = null

    var map: MapWrapper? = null
    var currentPage: Page? = null
    var contentView: View? = null
    var bottomPanel: View? = null
    var placeholderView: View? = null
    var dividerView: View? = null

    private var progressView: View? = null
    private var errorView: View? = null
    private var addressView: DeliveryPointAddressView? = null
    private var addressesView: AddressesView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        groupId = args.getParcelable(NavigatorKeys.ID) ?: UserId.DEFAULT
        mainAddress = args.getParcelable(KEY_MAIN_ADDRESS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.community_addresses_fragment, container, false)
        contentView = v
        bottomPanel = v.findViewById(R.id.addresses_bottom_panel)
        placeholderView = v.findViewById(R.id.addresses_placeholder)
        dividerView = v.findViewById(R.id.addresses_divider)
        progressView = v.findViewById(R.id.progress)
        errorView = v.findViewById(R.id.addresses_error)
        addressView = v.findViewById(R.id.address_view)
        addressesView = AddressesView(v.findViewById(R.id.list))
        val toolbar = v.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = v.context.getString(R.string.community_addresses)
        toolbar.setupBackNavigation(this) {
            if (!onBackPressed()) finish()
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapView = MapWrapper(view.context)
        view.findViewById<FrameLayout>(R.id.map_container).addView(mapView.view)
        mapView.getMapAsync(MapReadyCallback(this, requireActivity()))
        val place: Address? = requireArguments().getParcelable(KEY_PLACE_ADDRESS)
        if (place != null) {
            // A place has one address: its page alone, with nothing to go back to.
            addresses = listOf(place)
            setProgressVisible(false)
            addressesView().hide()
            currentPage = AddressPage(false, AddressPageCallback(), place)
            currentPage!!.initialize()
        } else {
            load()
        }
        loadMarkerIcon()
    }

    override fun onDestroyView() {
        disposables.clear()
        map = null
        contentView = null
        bottomPanel = null
        placeholderView = null
        dividerView = null
        super.onDestroyView()
    }

    private fun load() {
        setProgressVisible(true)
        errorView?.visibility = View.GONE
        val request = object : ApiRequest<List<Address>>("groups.getAddresses") {
            override fun parse(r: JSONObject): List<Address> {
                val items = r.getJSONObject("response").getJSONArray("items")
                return (0 until items.length()).map { Address(items.getJSONObject(it), emptyMap(), emptyMap()) }
            }
        }
        request.param("group_id", Math.abs(groupId.value)).param("count", MAX_ADDRESSES)
        disposables.add(request.toUiObservable().subscribe({ list ->
            addresses = list
            setProgressVisible(false)
            map?.let(::showMarkers)
            currentPage = AddressListPage(list)
            currentPage!!.initialize()
        }, {
            setProgressVisible(false)
            errorView?.visibility = View.VISIBLE
        }))
    }

    /** The community's avatar, cut to a circle and scaled down, for the markers; without one they keep the default pin. */
    private fun loadMarkerIcon() {
        val request = object : ApiRequest<Group>("groups.getById") {
            override fun parse(r: JSONObject): Group = Group(r.getJSONArray("response").getJSONObject(0))
        }
        request.param("group_ids", Math.abs(groupId.value))
        disposables.add(request.toObservable()
            .flatMap { GroupAvatarLoader(it) }
            .map { CircleCropper(it) }
            .map { ThumbnailScaler(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ icon ->
                markerIcon = icon
                map?.markers?.forEach { it.icon = icon }
            }, { ErrorIgnorer(it) }))
    }

    fun setProgressVisible(visible: Boolean) {
        progressView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun addressesView(): AddressesView = addressesView!!

    fun locationController(): LocationController = locationController

    fun setCameraAnimating(animating: Boolean) {
        cameraAnimating = animating
    }

    /** How far the list is scrolled up over the map; the map's bottom padding follows it. */
    fun setScrollOffset(offset: Int) {
        scrollOffset = offset
        map?.setPadding(0, 0, 0, panelHeight())
    }

    fun updatePanelHeight(height: Int) {
        panelHeight = height
    }

    /** The part of the map that the bottom panel covers. */
    fun panelHeight(): Int = Math.max(0, panelHeight - scrollOffset)

    /** Lays the loaded addresses on the map; a tap on a marker opens that address. */
    fun setupMap(map: MapWrapper) {
        map.setOnMarkerClickListener { marker ->
            val address = marker.tag as? Address
            if (address != null) {
                AddressSelected(this).invoke(address)
            }
        }
        showMarkers(map)
    }

    private fun showMarkers(map: MapWrapper) {
        map.clear()
        for (address in addresses) {
            map.addMarker(LatLng(address.latitude, address.longitude), address.title ?: address.address, address).icon = markerIcon
        }
        val target = selected ?: (currentPage as? AddressListPage)?.listSelectionTarget()
            ?: (currentPage as? AddressPage)?.selectionTarget()
        if (target != null) {
            selected = null
            select(target)
        }
    }

    /** Moves the camera to the address and keeps it as the selected one. */
    fun select(address: Address?) {
        address ?: return
        selected = address
        val map = map ?: return
        setCameraAnimating(true)
        map.animateCamera(
            CameraUpdates.instance.newLatLngZoom(LatLng(address.latitude, address.longitude), ADDRESS_ZOOM),
            DragProgressCallback(this)
        )
    }

    fun onLocationReceived(map: MapWrapper, location: Location) {
        myLocation = location
        addressView?.setLocation(location)
        // With no address to show, the camera goes to the user.
        if (selected == null && addresses.isEmpty()) {
            MoveCameraToLocation(map).invoke(Optional.of(location))
        }
    }

    override fun onBackPressed(): Boolean {
        val page = currentPage
        if (page is AddressPage && page.fromList) {
            page.callback.onClose()
            return true
        }
        return super.onBackPressed()
    }

    /** The list of addresses in the bottom panel. */
    inner class AddressesView(private val list: RecyclerView) {
        private val adapter = AddressesAdapter()

        init {
            list.layoutManager = LinearLayoutManager(list.context)
            list.adapter = adapter
            list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!cameraAnimating) {
                        setScrollOffset(recyclerView.computeVerticalScrollOffset())
                    }
                }
            })
        }

        fun show(items: List<Address>) {
            adapter.items = items
            adapter.notifyDataSetChanged()
            list.visibility = View.VISIBLE
        }

        fun hide() {
            list.visibility = View.GONE
        }
    }

    private inner class AddressesAdapter : RecyclerView.Adapter<AddressHolder>() {
        var items: List<Address> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressHolder =
            AddressHolder(LayoutInflater.from(parent.context).inflate(R.layout.community_address_item, parent, false))

        override fun onBindViewHolder(holder: AddressHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    private inner class AddressHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.title)
        private val subtitle = view.findViewById<TextView>(R.id.subtitle)

        fun bind(address: Address) {
            title.text = address.title ?: address.fullAddress
            subtitle.text = address.fullAddress
            subtitle.visibility = if (address.title != null && address.fullAddress != null) View.VISIBLE else View.GONE
            itemView.setOnClickListener { AddressSelected(this@CommunityAddressesFragment).invoke(address) }
        }
    }

    /** What the bottom panel shows. */
    abstract inner class Page {
        abstract fun initialize()
    }

    /** All the addresses, the main one selected on the map (else the first). */
    inner class AddressListPage(private val items: List<Address>) : Page() {
        override fun initialize() {
            addressView?.visibility = View.GONE
            placeholderView?.visibility = View.VISIBLE
            dividerView?.visibility = View.VISIBLE
            addressesView().show(items)
            bottomPanel?.doOnLayout(MeasureAndShowListener(this@CommunityAddressesFragment, this))
        }

        fun listSelectionTarget(): Address? = selected?.takeIf { it in items }
            ?: items.firstOrNull { it.id == mainAddress?.id } ?: items.firstOrNull()
    }

    /** One address's page; opened from the list ([fromList]), back returns to it through [callback]. */
    inner class AddressPage(
        val fromList: Boolean,
        val callback: AddressPageCallback,
        private val address: Address
    ) : Page() {
        override fun initialize() {
            addressView?.let {
                it.setAddress(address)
                myLocation?.let(it::setLocation)
                it.visibility = View.VISIBLE
            }
            bottomPanel?.doOnLayout(MeasureAndHideListener(this@CommunityAddressesFragment, this))
        }

        /** The camera moves only when it is not at this address already. */
        fun needsSelection(): Boolean = selected != address

        fun selectionTarget(): Address = address
    }

    /** Closes an address page back to the list. */
    inner class AddressPageCallback {
        fun onClose() {
            addressView?.visibility = View.GONE
            currentPage = AddressListPage(addresses)
            currentPage!!.initialize()
        }
    }

    /** The user's location for the map, once the map is there and the permission granted. */
    inner class LocationController {
        private var attached = false

        fun onMapAttached() {
            attached = true
        }

        fun onLocationPermissionGranted() {
            val map = map ?: return
            if (!attached) return
            lastKnownLocation(map.view.context)?.let { LocationApplier(this@CommunityAddressesFragment, map).invoke(it) }
        }

        @SuppressLint("MissingPermission")
        private fun lastKnownLocation(context: Context): Location? {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
            return try {
                manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } catch (e: SecurityException) {
                null
            }
        }
    }

    /**
     * Opens the addresses of community [groupId], the [mainAddress] selected first; with a
     * [placeAddress] (a place's one address) only that address.
     */
    class Builder(groupId: UserId, mainAddress: Address?, placeAddress: Address?) :
        FragmentNavigator(CommunityAddressesFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.ID, groupId)
            args.putParcelable(KEY_MAIN_ADDRESS, mainAddress)
            args.putParcelable(KEY_PLACE_ADDRESS, placeAddress)
        }
    }

    companion object {
        private const val KEY_MAIN_ADDRESS = "main_address"
        private const val KEY_PLACE_ADDRESS = "place_address"
        private const val MAX_ADDRESSES = 100
        private const val ADDRESS_ZOOM = 16f
    }
}
