/*
 * Builds the dialog anew on each show. It grabs one frame of the clip and scales it, gives each
 * filter the callback allows a preview tile, and on a tap records the choice, closes the dialog
 * and reports the choice with the state of the apply-to-all box. The selection is NONE until
 * setSelected changes it.
 */
package xsna

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.widget.CheckBox
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.vk.core.util.Screen
import com.vk.dto.common.clips.ClipItemFilterType
import com.vk.im.R
import java.io.File

/**
 * The filters in a row, each previewed on the fragment's first frame with its name, and a box to
 * put the picked one on every fragment. The selected one is marked; a tap picks one and closes.
 */
class FilterPickerDialog(private val callback: FilterPicker.Callback) : FilterPicker {
    private var selected = ClipItemFilterType.NONE

    override fun setSelected(type: ClipItemFilterType) {
        selected = type
    }

    override fun show(activity: Activity, file: File) {
        // Null when the frame can't be read, and then the tiles show names only.
        val frame = firstFrame(file)
        val applyForAll = CheckBox(activity).apply { setText(R.string.clips_editor_filter_apply_all) }
        val row = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(HorizontalScrollView(activity).apply { addView(row) })
            addView(applyForAll)
        }
        val dialog = AlertDialog.Builder(activity).setView(content).create()
        // Tiles follow the order of allValues and skip the filters the callback calls unavailable.
        ClipItemFilterType.allValues().filter { callback.isFilterAvailable(it, activity) }.forEach { type ->
            row.addView(LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                // The selected filter is fully opaque and the rest are at 60%.
                alpha = if (type == selected) 1f else 0.6f
                if (frame != null) {
                    addView(ImageView(activity).apply { setImageBitmap(callback.applyFilter(activity, frame, type)) },
                        LinearLayout.LayoutParams(Screen.dp(64), Screen.dp(64)))
                }
                addView(TextView(activity).apply { text = callback.getFilterName(type, activity) })
                setOnClickListener {
                    selected = type
                    dialog.dismiss()
                    // The box is read at tap time, after the dismiss.
                    callback.onFilterSelected(type, applyForAll.isChecked)
                }
            })
        }
        dialog.show()
    }

    private fun firstFrame(file: File): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            // The frame is squeezed to 64x64 dp whatever its shape, the same size as the preview
            // tiles.
            retriever.getFrameAtTime(0L)?.let { Bitmap.createScaledBitmap(it, Screen.dp(64), Screen.dp(64), true) }
        } catch (e: Exception) {
            null
        } finally {
            // The retriever is released on every path, and a failure while releasing it is
            // swallowed.
            runCatching { retriever.release() }
        }
    }
}
