/*
 * Shows title and description fields, filled from the "album" argument if one was given. OK calls
 * save, which creates an album when none was given and edits it otherwise. It returns the saved
 * album as the result. When the answer's "response" is not an object, the album is rebuilt from
 * the local fields. saving holds the pending request and is disposed before each new save and in
 * onDestroy.
 */
package com.syvitix.android.fragments.photos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import com.vk.navigation.Navigator
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * Edits a photo album's title and description (photos.editAlbum), or creates an album of the
 * owner given by "owner_id" (photos.createAlbum); the saved album goes back as the "album" extra.
 */
class EditAlbumFragment : FragmentImpl() {
    private var album: PhotoAlbum? = null
    private var saving: Disposable? = null
    private lateinit var title: EditText
    private lateinit var description: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so the album is set before onCreateView fills the fields.
        album = arguments?.getParcelable("album")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        title = EditText(context).apply { setText(album?.title) }
        description = EditText(context).apply { setText(album?.description) }
        val save = Button(context).apply {
            setText(android.R.string.ok)
            setOnClickListener { save() }
        }
        root.addView(title)
        root.addView(description)
        root.addView(save)
        return root
    }

    private fun save() {
        val current = album
        // The owner is taken from the album, then from the "owner_id" argument, then from
        // UserId.DEFAULT.
        val ownerId = current?.ownerId ?: arguments?.getParcelable("owner_id") ?: UserId.DEFAULT
        val request = object : ApiRequest<PhotoAlbum>(if (current == null) "photos.createAlbum" else "photos.editAlbum") {
            override fun parse(r: JSONObject): PhotoAlbum {
                // If "response" is missing or not an object, for example a bare number, a
                // PhotoAlbum is built from the known values instead.
                val saved = r.opt("response") as? JSONObject
                if (saved != null) return PhotoAlbum.fromJson(saved)
                return PhotoAlbum().also {
                    // A created album without a response object gets id 0 and size 0, and can
                    // upload and delete by default.
                    it.id = current?.id ?: 0
                    it.ownerId = ownerId
                    it.size = current?.size ?: 0
                    it.canUpload = current?.canUpload ?: true
                    it.canDelete = current?.canDelete ?: true
                    // The field texts are read when the answer is parsed, so edits made after
                    // tapping OK end up in the returned album.
                    it.title = title.text.toString()
                    it.description = description.text.toString()
                }
            }
        }
        request.param("title", title.text.toString()).param("description", description.text.toString())
        if (current != null) request.param("album_id", current.id)
        // A negative owner is sent as a positive group id; owner -42 sends group_id 42. A positive
        // owner sends no group id.
        if (ownerId.value < 0) request.param("group_id", -ownerId.value)
        // Disposing the previous request stops an earlier, repeated tap from also finishing with
        // its own result.
        saving?.dispose()
        // Errors become a toast only while the fragment still has a context.
        saving = request.toUiObservable().subscribe({ saved ->
            finishWithResult(Activity.RESULT_OK, Intent().putExtra("album", saved))
        }, { error ->
            context?.let { android.widget.Toast.makeText(it, error.message, android.widget.Toast.LENGTH_SHORT).show() }
        })
    }

    override fun onDestroy() {
        saving?.dispose()
        super.onDestroy()
    }

    class Builder : Navigator(EditAlbumFragment::class.java) {
        fun setAlbum(album: PhotoAlbum): Builder {
            args.putParcelable("album", album)
            return this
        }
    }
}
