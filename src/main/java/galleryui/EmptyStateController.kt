package galleryui

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.attachpicker.MediaSelection
import com.vk.im.R
import com.vk.mediastore.MediaStoreEntry
import preview.MediaPreviewDialog

/**
 * The text over the grid (the gallery's custom text, else "no media") that shows until the first
 * media arrive; a tap loads again, and a return to the screen while it shows loads again too.
 * When media arrive it hides and the grid goes to the saved offset.
 */
class EmptyStateController(
    activity: Activity,
    private val scrollHolder: ScrollStateHolderImpl,
    params: GalleryParams,
    private val selection: MediaSelection,
    private val reload: () -> Unit,
    private val previewListener: MediaPreviewDialog.Listener?,
    private val offset: () -> Int
) {
    private val view = TextView(activity).apply {
        text = params.customText ?: activity.getString(R.string.gallery_empty)
        gravity = Gravity.CENTER
        setOnClickListener { reload() }
    }
    private var paused = false

    var isShowing = true
        private set

    init {
        scrollHolder.root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun stop() {
        isShowing = false
        view.visibility = View.GONE
    }

    fun onItemsLoaded(list: List<MediaStoreEntry>) {
        if (list.isEmpty()) return
        stop()
        scrollHolder.restore(offset())
    }

    fun onPause() {
        paused = true
    }

    fun onResume() {
        if (paused && isShowing && selection.getCount() == 0) {
            reload()
        }
        paused = false
    }
}
