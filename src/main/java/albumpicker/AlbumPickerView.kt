package albumpicker

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/**
 * The albums a photo can be uploaded to, in a grid, under a button that creates a new album; an
 * empty picker says there is no such album.
 */
class AlbumPickerView(context: Context) : LinearLayout(context) {
    private val addAlbum = TextView(context).apply { setText(R.string.create_album) }
    private val empty = TextView(context).apply {
        setText(R.string.no_albums_to_upload)
        visibility = GONE
    }
    private val list = RecyclerView(context).apply { layoutManager = GridLayoutManager(context, 2) }

    init {
        orientation = VERTICAL
        addView(addAlbum)
        addView(empty)
        addView(list)
    }

    fun setOnAddAlbumClick(action: () -> Unit) {
        addAlbum.setOnClickListener { action() }
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        list.adapter = adapter
    }

    fun setEmpty(isEmpty: Boolean) {
        empty.visibility = if (isEmpty) VISIBLE else GONE
        list.visibility = if (isEmpty) GONE else VISIBLE
    }
}
