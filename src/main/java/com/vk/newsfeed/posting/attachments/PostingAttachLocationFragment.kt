/*
 * Lets the user pick a place for a post from venues near the device's current location. onResume
 * and the permission callbacks call refreshLocation, which shows one of three states: a
 * location-settings panel, a permission container, or the results list. The list pages through
 * getData. That calls getSearchData, which waits for a location and reverse-geocodes it into
 * currentPlace and address. It then moves the map header and runs a places search, and the first
 * page is prefixed with currentPlace. Tapping a row sends the place and the last known address
 * back through resultListener.
 */
package com.vk.newsfeed.posting.attachments

import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.vk.core.common.VkPaginationList
import com.vk.api.places.PlacesSearch
import com.vk.attachpicker.base.AttachPickerListFragment
import com.vk.attachpicker.base.Selection
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.AppContextHolder
import shared.DrawableUtils
import com.vk.core.util.OnItemClickListener
import com.vk.core.util.Screen
import common.DistanceFormatter
import com.vk.core.view.StaticMapView
import com.vk.dto.common.GeoLocation
import geo.GeoPlace
import com.vk.extensions.findViewAndSetClick
import com.vk.extensions.setVisible
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.lists.Paginator
import com.vk.location.LocationUtils
import com.vk.permission.PermissionGroups
import com.vk.permission.PermissionHelper
import com.syvitix.android.ui.holder.RecyclerHolder
import io.reactivex.Observable
import pub.devrel.easypermissions.EasyPermissions
import java.util.concurrent.TimeUnit

class PostingAttachLocationFragment : AttachPickerListFragment<GeoLocation>(), OnItemClickListener<GeoLocation>, EasyPermissions.PermissionCallbacks {

	/**
	 * Sends the picked place together with the fragment's geocoded address; a null address is sent
	 * as empty text.
	 */
	override fun onPlaceSelected(item: GeoLocation, position: Int) {
		val intent = Intent()
			.putExtra("place", item)
			.putExtra("address", address ?: "")
		resultListener.onResult(intent)
	}

	private fun checkLocationPermission(): Boolean {
		// Only the first permission of the location group is checked, and it decides both the
		// retry loop and the state shown.
		return EasyPermissions.hasPermissions(activity!!, PermissionGroups.locationPermissions[0])
	}

	/**
	 * Raised when location services are off or permission is missing, so that retryWhen in
	 * getSearchData polls again.
	 */
	private class BadLocationException : Throwable()

	/**
	 * The text given as searchQuery is the fragment's address at the moment the holder is created.
	 * Holders built before geocoding finishes keep that earlier text.
	 */
	class PlaceViewHolder(parent: ViewGroup, private val searchQuery: String?, private val itemClickListener: OnItemClickListener<GeoLocation>) : RecyclerHolder<GeoLocation>(R.layout.places_item, parent), View.OnClickListener {
		private val title = itemView.findViewAndSetClick(vigo.sdk.R.id.title) as TextView
		private val subtitle = itemView.findViewAndSetClick(R.id.subtitle) as TextView
		private val photo = itemView.findViewAndSetClick(R.id.photo) as VKImageView
		private val info = itemView.findViewAndSetClick(vigo.sdk.R.id.info) as TextView
		/**
		 * One buffer per holder, cleared on each bind so subtitles don't pile up across rows.
		 */
		private val distanceBuilder = StringBuilder()

		init {
			itemView.setOnClickListener(this)
		}

		override fun onBind(item: GeoLocation?) {
			if (item == null)
				return

			// Photo precedence is a remote photo first, then an accent-tinted icon for the
			// current-location id, then the plain icon.
			if (!item.photo.isNullOrEmpty()) {
				photo.load(item.photo)
			} else if (item.id == GeoPlace.CURRENT_LOCATION_ID) {
				photo.setImageDrawable(DrawableUtils.getTinted(itemView.context, R.drawable.ic_place_48, ThemeUtils.resolveColor(R.attr.accent)))
			} else {
				photo.setImageResource(R.drawable.ic_place_48)
			}
			title.text = item.title
			val subTitleText: CharSequence
			// Rows with a negative id, such as the -1 current-location entry, show the held text
			// or a loading label instead of a distance. For example, distance 350 with address
			// "Main St" gives the formatted 350 followed by " · Main St". Distance 0 gives the
			// generic address label.
			if (item.id < 0) {
				subTitleText = if (searchQuery.isNullOrEmpty()) getString(R.string.loading) else searchQuery
			} else {
				subTitleText = if (item.distance > 0) {
					distanceBuilder.run {
						clear()
						append(DistanceFormatter.format(itemView.context, item.distance))
						if (!item.address.isNullOrEmpty()) {
							append(" \u00b7 ").append(item.address)
						}
						toString()
					}
				} else {
					getString(R.string.address)
				}
			}
			subtitle.text = subTitleText
			// The badge is hidden when count is zero or less, though its text is still set.
			info.setVisible(item.count > 0)
			info.text = item.count.toString()
		}

		override fun onClick(v: View?) {
			itemClickListener.onPlaceSelected(item, adapterPosition)
		}
	}

	/**
	 * Header row is a static map 210dp tall. updateLocation ignores null, so the map keeps its
	 * previous position.
	 */
	private class MapViewHolder(context: Context, location: Location?) : RecyclerView.ViewHolder(StaticMapView.create(context, location, Screen.dp(210))) {

		init {
			itemView.setPaddingRelative(0, 0, 0, Screen.dp(8))
		}

		fun updateLocation(location: Location?) {
			if (location != null) {
				val mapView = itemView as StaticMapView
				mapView.setLocation(location.latitude, location.longitude)
			}
		}
	}

	private var settingsView: View? = null
	private var mapContainer: FrameLayout? = null
	private var permissionHelper: PermissionHelper.Request? = null

	/**
	 * Placeholder entry with id -1, replaced once a location has been geocoded and prepended to
	 * the first page of every load.
	 */
	private var currentPlace = GeoLocation(-1, title = AppContextHolder.context.getString(com.vk.im.R.string.current_location))
	private var location: Location? = null
	private var mapHolder: MapViewHolder? = null
	/**
	 * Geocoded address of the current location. It is read when row holders are created and when a
	 * result is returned.
	 */
	private var address: String? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val rootView = super.onCreateView(inflater, container, savedInstanceState)

		val context = rootView!!.context

		// The permission-settings top-space dimension, doubled, becomes the top margin of the
		// settings panel.
		val spaceTop2 = context.resources.getDimensionPixelSize(R.dimen.newsfeed_newpost_permission_settings_view_top_space) * 2

		settingsView = inflater.inflate(R.layout.view_newpost_location_settings, container, false)

		val settingsParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = spaceTop2 }
		(rootView as ViewGroup).addView(settingsView, 1, settingsParams)

		mapContainer = FrameLayout(activity)

		rootView.addView(mapContainer, 2, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
			behavior = AppBarLayout.ScrollingViewBehavior()
			settingsParams.topMargin = spaceTop2
		})

		return rootView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setTitle(R.string.place)

		view.findViewAndSetClick(R.id.attach_location_settings_button) { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
		// Request code 14 is the same one isLocationReady passes when it reports a denial. The
		// helper's UI is hosted in mapContainer, and a grant calls refreshLocation.
		permissionHelper = PermissionHelper.create(
			null,
			this,
			mapContainer as FrameLayout,
			R.string.permissions_location,
			R.string.permissions_location,
			14,
			PermissionGroups.locationPermissions,
			PermissionGroups.locationPermissions,
			{ refreshLocation() },
			true
		)
		permissionHelper?.start()
	}

	override fun onResume() {
		super.onResume()
		refreshLocation()
	}

	/**
	 * The header holder is dropped with the views, so location updates from a still-running stream
	 * skip the map.
	 */
	override fun onDestroyView() {
		settingsView = null
		mapContainer = null
		mapHolder = null
		super.onDestroyView()
	}

	override fun createPlaceHolder(parent: ViewGroup?, viewType: Int, selection: Selection<GeoLocation>): PlaceViewHolder {
		return PlaceViewHolder(parent!!, address, this)
	}

	override fun isMultiSelect(): Boolean {
		return false
	}

	override fun hasHeader(): Boolean {
		return true
	}

	override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
		// Built with whatever location is known now, which may be null until getSearchData stores
		// one.
		mapHolder = MapViewHolder(activity!!, location)
		return mapHolder!!
	}

	override fun getData(offset: Int, helper: Paginator?): Observable<VkPaginationList<GeoLocation>> {
		return getSearchData(offset, helper)
			.map {
				it.apply {
					// The current location always heads the first page
					if (offset == 0) items.add(0, currentPlace)
				}
			}
	}

	override fun getSearchData(offset: Int, helper: Paginator?): Observable<VkPaginationList<GeoLocation>> {
		// Location services and permission are checked on each subscription. On any error,
		// including one from getLocation, the chain resubscribes after one second, with no limit
		// on retries.
		return Observable.fromCallable {
			LocationUtils.isLocationEnabled(activity!!) && checkLocationPermission()
		}.flatMap { isLocationEnabled ->
			if (isLocationEnabled) LocationUtils.getLocation(activity!!) else Observable.error<Location>(BadLocationException())
		}.retryWhen { error ->
			// Retries once a second until a location is available
			error.flatMap {
				Observable.timer(1, TimeUnit.SECONDS)
			}
		}.doOnNext {
			// Each location emitted is stored, reverse-geocoded into currentPlace and address, and
			// pushed to the map header if one exists.
			location = it
			createPlaceFromLocation(it)?.also { place ->
				currentPlace = place
				address = currentPlace.address
				mapHolder?.run { location?.let { updateLocation(it) } }
			} ?: run {
				address = AppContextHolder.context.getString(R.string.loading)
			}
		}.flatMap {
			// Uses 0 as the page size when no paginator is given.
			with(it) { PlacesSearch(latitude, longitude, searchQuery, offset, helper?.getPageSize() ?: 0).toUiObservable() }
		}
	}

	override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
		permissionHelper?.onPermissionsGranted(requestCode, perms)
		// A grant reloads the list and a denial shows the permission container.
		showResults()
	}

	override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
		permissionHelper?.onPermissionsDenied(requestCode, perms)
		showMapView()
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	private fun refreshLocation() {
		// Services are checked before permission, so with both missing the settings panel wins.
		if (!isLocationReady()) return

		showResults()
	}

	private fun isLocationReady(): Boolean {
		if (!LocationUtils.isLocationEnabled(activity!!)) {
			showSettingsView()
			return false
		}
		if (!checkLocationPermission()) {
			onPermissionsDenied(14, PermissionGroups.locationPermissions.toList())
			return false
		}
		return true
	}

	/**
	 * The three show methods are alternatives; each one sets both containers' visibility and the
	 * data state.
	 */
	private fun showMapView() {
		mapContainer?.setVisible(true)
		settingsView?.setVisible(false)
		setDataAvail(false)
		setNotFoundVisible(false)
	}

	private fun showSettingsView() {
		mapContainer?.setVisible(false)
		settingsView?.setVisible(true)
		setDataAvail(false)
		setNotFoundVisible(false)
	}

	private fun showResults() {
		mapContainer?.setVisible(false)
		settingsView?.setVisible(false)
		paginator?.setEnabled(true)
		// Reloading restarts paging from offset 0, so currentPlace is prepended again.
		paginator?.reload()
		setDataAvail(true)
	}

	companion object {

		/**
		 * Returns the -1 placeholder when location is null or geocoding throws. That includes an
		 * empty result, since first() fails on an empty list.
		 */
		fun createPlaceFromLocation(location: Location?): GeoLocation {
			val defaultLocation = GeoLocation(-1, title = AppContextHolder.context.getString(R.string.current_location))
			location ?: return defaultLocation
			val address = try { Geocoder(AppContextHolder.context).getFromLocation(location.latitude, location.longitude, 1).first() } catch (e: Exception) { return defaultLocation }
			val names = mutableListOf<String>()
			if (!address.thoroughfare.isNullOrEmpty()) names.add(address.thoroughfare)
			if (!address.subThoroughfare.isNullOrEmpty()) names.add(address.subThoroughfare)
			// featureName is skipped when it repeats subThoroughfare. Thoroughfare "Main St",
			// subThoroughfare "12" and featureName "12" join to "Main St, 12".
			if (!address.featureName.isNullOrEmpty() && address.featureName != address.subThoroughfare) names.add(address.featureName)
			// The literal text "null" is replaced by the loading string.
			val title = TextUtils.join(", ", names).takeIf { it != null && it != "null" } ?: AppContextHolder.context.getString(R.string.loading)
			// The title stays the current-location label, and the joined street text becomes the
			// address.
			return GeoLocation(
				defaultLocation.id,
				latitude = location.latitude,
				longitude = location.longitude,
				title = defaultLocation.title,
				address = title
			)
		}
	}
}
