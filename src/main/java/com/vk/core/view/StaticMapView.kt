package com.vk.core.view

import android.content.Context
import android.location.Location
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.vk.im.R
import java.util.Locale

/**
 * A still map of one point: the place's pin over its coordinates (no map tiles are drawn, the map
 * host is not reached from here).
 */
class StaticMapView(context: Context) : FrameLayout(context) {
    private val coordinates = TextView(context)

    var latitude = 0.0
        private set
    var longitude = 0.0
        private set

    init {
        addView(ImageView(context).apply { setImageResource(R.drawable.ic_place_48) }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(coordinates, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    fun setLocation(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
        coordinates.text = String.format(Locale.US, "%.5f, %.5f", latitude, longitude)
    }

    companion object {
        /** A map [height] pixels high across its parent, at [location] when there is one. */
        @JvmStatic
        fun create(context: Context, location: Location?, height: Int): StaticMapView = StaticMapView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            location?.let { setLocation(it.latitude, it.longitude) }
        }
    }
}
