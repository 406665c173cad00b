/*
 * Shows a text row whose tap opens a dialog with a text field; confirming sends video.addAlbum
 * with the trimmed title and shows a toast on success, while a failure is only logged.
 */
package com.vk.catalog2.core.holders.video

import android.app.AlertDialog
import android.widget.EditText
import android.widget.Toast
import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.log.L
import org.json.JSONObject

/** "Create an album": a tap asks for the album's title and creates it (video.addAlbum). */
class CreateAlbumHolder : CatalogHolder(R.layout.catalog_text_item) {

    override fun bindBlock(block: UIBlock) {
        // An empty block title falls back to the generic caption.
        show(title, titleOf(block).ifEmpty { itemView?.context?.getString(R.string.catalog_create_album) })
        show(action, null)
        itemView?.setOnClickListener { view ->
            val context = view.context
            val input = EditText(context)
            AlertDialog.Builder(context)
                .setTitle(R.string.catalog_create_album)
                .setView(input)
                .setPositiveButton(R.string.catalog_create) { _, _ -> create(block, input.text.toString(), context) }
                .setNegativeButton(R.string.catalog_cancel, null)
                .show()
        }
    }

    private fun create(block: UIBlock, albumTitle: String, context: android.content.Context) {
        // A blank title sends nothing and shows nothing; the dialog has already closed.
        if (albumTitle.isBlank()) {
            return
        }
        val request = object : ApiRequest<Int>("video.addAlbum") {
            // Reads response.album_id; the success handler ignores it.
            override fun parseResponse(r: JSONObject): Int = r.getJSONObject("response").getInt("album_id")
        }
        request.param("title", albumTitle.trim())
        // A negative owner such as -123 is sent as group_id 123; other owners add no group_id.
        if (block.ownerId.value < 0) {
            request.param("group_id", -block.ownerId.value)
        }
        request.toUiObservable().subscribe({
            // The toast names the trimmed title that was sent.
            Toast.makeText(context, context.getString(R.string.catalog_album_created, albumTitle.trim()), Toast.LENGTH_SHORT).show()
        }, { L.e(it, "catalog create album") })
    }
}
