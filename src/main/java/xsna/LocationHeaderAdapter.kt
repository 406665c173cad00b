/*
 * Shows one header row for a place. LocationHeaderData holds the address and distance, and it
 * calls every listener after each change. LocationHeaderAdapter registers one such listener, which
 * reloads its whole list. The row exists only after setPlace has been called at least once. A
 * distance set before that is kept but is not shown until the place is known.
 */
package xsna

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/** The place a list is of: its address, and how far it is once the device's location is known. */
class LocationHeaderData {
    var address: String? = null
        private set
    var distance: Float? = null
        private set
    /**
     * Becomes true on the first setPlace, even when the address is null, and is never reset; it
     * alone decides whether the adapter has a row.
     */
    private var known = false
    private val listeners = ArrayList<() -> Unit>()

    fun isKnown(): Boolean = known

    fun setPlace(address: String?) {
        this.address = address
        known = true
        // Listeners run on the calling thread, so the adapter's reload runs there too.
        listeners.forEach { it() }
    }

    /** The distance to the place, in metres. */
    fun setDistance(meters: Float) {
        distance = meters
        listeners.forEach { it() }
    }

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }
}

/** The header row of a place's list, once the place is known. */
class LocationHeaderAdapter(private val data: LocationHeaderData) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Each adapter made on the same data adds another listener, and none is ever removed.
        data.addListener { notifyDataSetChanged() }
    }

    override fun getItemCount(): Int = if (data.isKnown()) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(TextView(parent.context))
            addView(TextView(parent.context))
        }
        // An anonymous holder is enough, because binding reads the two text views back by child
        // index.
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        val resources = row.resources
        (row.getChildAt(0) as TextView).text = data.address
        val distance = data.distance
        (row.getChildAt(1) as TextView).text = when {
            // With no distance yet, the second line is cleared.
            distance == null -> null
            // Under a kilometre the distance is truncated to whole metres, so 999.7 gives 999.
            // From 1000 on it is passed as kilometres, so 1500 gives 1.5.
            distance < 1000 -> resources.getString(R.string.geo_news_distance_m, distance.toInt())
            else -> resources.getString(R.string.geo_news_distance_km, distance / 1000)
        }
    }
}
