package preview

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.vk.attachpicker.MediaSelection
import com.vk.core.simplescreen.SimpleDialog
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.mediastore.MediaStoreEntry
import host.HostActivity
import imageloader.ImageLoader

/**
 * The full-screen preview of the gallery's media, opened on [entries] at [position]: its check
 * picks or unpicks the entry in [selection], its attach button hands the pick (or, with nothing
 * picked, the entry shown) to the host. The preview shows media as they are: it applies none of
 * the opener's editing flags and limits.
 */
class MediaPreviewDialog(
    private val entries: List<MediaStoreEntry>,
    private val position: Int,
    private val selection: MediaSelection?,
    private val listener: PreviewListener?,
    singleMode: Boolean,
    withEditor: Boolean,
    withCaption: Boolean,
    maxVideoDurationMs: Long,
    minVideoDurationMs: Long,
    maxFileSize: Long,
    withTimeline: Boolean,
    fromCamera: Boolean,
) {
    /** Hears the entry a preview was opened on. */
    interface Listener {
        fun onPreviewOpened(entry: MediaStoreEntry)
    }

    /** Takes the picker's answer once a pick is made in the preview. */
    fun interface ResultListener {
        fun onResult(result: Intent)
    }

    /** The grid the preview was opened from: its cells' views, hidden while their entry is shown. */
    interface PreviewListener {
        fun getItemPreviewInfo(position: Int): PreviewItems.ItemPreviewInfo?

        fun updateHiddenItem(visiblePosition: Int, hiddenPosition: Int)
    }

    private var editable = true
    private var host: HostActivity? = null
    private var dialog: SimpleDialog? = null
    private var imageView: ImageView? = null
    private var checkView: TextView? = null

    fun setEditable(editable: Boolean) {
        this.editable = editable
    }

    fun setHost(host: HostActivity?) {
        this.host = host
    }

    fun createView(context: Context, dialog: SimpleDialog): View {
        this.dialog = dialog
        val root = FrameLayout(context).apply { id = R.id.posting_gallery_preview }
        imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        root.addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        checkView = TextView(context).apply {
            id = R.id.posting_gallery_preview_check
            gravity = Gravity.CENTER
            setOnClickListener { toggle() }
        }
        root.addView(checkView, FrameLayout.LayoutParams(Screen.dp(32), Screen.dp(32), Gravity.TOP or Gravity.END))
        val attach = TextView(context).apply {
            id = R.id.posting_gallery_preview_attach
            setText(R.string.picker_attach_button)
            setOnClickListener { attach() }
        }
        root.addView(attach, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        return root
    }

    /** Shows the entry at the position, hiding its cell in the grid; the dialog's closing shows the cell again. */
    fun start() {
        val entry = entries.getOrNull(position) ?: return
        listener?.updateHiddenItem(position, position)
        dialog?.setOnDismissListener { listener?.updateHiddenItem(position, -1) }
        imageView?.let { ImageLoader().load(entry, it, Screen.width()) }
        bindCheck(entry)
    }

    private fun toggle() {
        val entry = entries.getOrNull(position) ?: return
        val selection = selection ?: return
        if (selection.contains(entry)) selection.remove(entry) else selection.add(position, entry)
        bindCheck(entry)
    }

    private fun bindCheck(entry: MediaStoreEntry) {
        val index = selection?.indexOf(entry) ?: -1
        checkView?.text = if (index >= 0) (index + 1).toString() else ""
        checkView?.setBackgroundResource(if (index >= 0) R.drawable.picker_btn_blue else R.drawable.picker_btn_white)
    }

    private fun attach() {
        val entry = entries.getOrNull(position) ?: return
        val selection = selection ?: return
        if (selection.getCount() == 0) selection.add(position, entry)
        dialog?.dismiss()
        host?.handleIntent(selection.toResultIntent())
    }
}
