/*
 * Shows and edits a video search filter through two drop-down lists and three check boxes, stacked
 * vertically in the order they are added. bind copies a filter's values into the controls, and
 * applyTo copies the controls' current values back into a filter. A filter passed through bind and
 * then applyTo with no user change keeps its values, except that any non-zero duration comes back
 * as -1 or 1.
 */
package com.vk.catalog2.video

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner
import com.vk.catalog2.core.R

/**
 * The controls of a video search filter: sort order, duration, and the HD, subtitles and safe
 * search switches. [bind] shows a filter, [applyTo] writes the choices back into one.
 */
class VideoFilterView(context: Context) : LinearLayout(context) {

    val sortOrder: Spinner = Spinner(context, Spinner.MODE_DROPDOWN)
    val duration: Spinner = Spinner(context, Spinner.MODE_DROPDOWN)
    val hd: CheckBox = CheckBox(context)
    val withSubtitles: CheckBox = CheckBox(context)
    val safeSearch: CheckBox = CheckBox(context)

    init {
        orientation = VERTICAL
        sortOrder.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, resources.getStringArray(R.array.video_search_sort_orders))
        duration.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, resources.getStringArray(R.array.video_search_durations))
        hd.setText(R.string.video_search_hd)
        withSubtitles.setText(R.string.video_search_subtitles)
        safeSearch.setText(R.string.video_search_safe_search)
        addView(sortOrder)
        addView(duration)
        addView(hd)
        addView(withSubtitles)
        addView(safeSearch)
    }

    fun bind(filter: VideoSearchFilter) {
        // The filter's sort order is used directly as the list position, so it must lie within
        // video_search_sort_orders.
        sortOrder.setSelection(filter.sortOrder)
        // Only the sign of the duration picks the entry: 0 gives position 0, any negative value
        // gives position 1, and any positive value gives position 2. For example, 20 has signum 1
        // and so selects position 2.
        duration.setSelection(DURATIONS.indexOf(Integer.signum(filter.duration)))
        hd.isChecked = filter.hd
        withSubtitles.isChecked = filter.withSubtitles
        safeSearch.isChecked = filter.safeSearch
    }

    fun applyTo(filter: VideoSearchFilter) {
        filter.sortOrder = sortOrder.selectedItemPosition
        // Writes 0, -1 or 1 according to the chosen position, the inverse of the mapping in bind.
        filter.duration = DURATIONS[duration.selectedItemPosition]
        filter.hd = hd.isChecked
        filter.withSubtitles = withSubtitles.isChecked
        filter.safeSearch = safeSearch.isChecked
    }

    private companion object {
        /** The durations in the order of video_search_durations: any, short, long. */
        val DURATIONS = listOf(0, -1, 1)
    }
}
