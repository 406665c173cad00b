package xsna

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.vk.dto.common.clips.ClipItemFilterType
import java.io.File

/** Picks the colour filter of a clip's fragment. */
interface FilterPicker {
    interface Callback {
        /** The [bitmap] with the filter [type] on it. */
        fun applyFilter(context: Context, bitmap: Bitmap, type: ClipItemFilterType): Bitmap

        fun isFilterAvailable(type: ClipItemFilterType, context: Context): Boolean

        fun getFilterName(type: ClipItemFilterType, context: Context): String

        /** The user picked [type], for the fragment or, with [applyForAll], for every fragment. */
        fun onFilterSelected(type: ClipItemFilterType, applyForAll: Boolean)
    }

    /** The filter shown as the fragment's own. */
    fun setSelected(type: ClipItemFilterType)

    /** Shows the filters over [activity], previewed on a frame of [file]. */
    fun show(activity: Activity, file: File)
}
