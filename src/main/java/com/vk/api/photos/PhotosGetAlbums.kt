package com.vk.api.photos

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import org.json.JSONObject

/**
 * photos.getAlbums: the owner's photo albums with the system ones (need_system), split into the
 * system albums (negative ids: profile, wall, saved photos) and the owner's own albums.
 */
class PhotosGetAlbums(ownerId: UserId) : ApiRequest<PhotosGetAlbums.Response>("photos.getAlbums") {

    class Response(val systemAlbums: List<PhotoAlbum>, val userAlbums: List<PhotoAlbum>) {
        /** All the albums, the system ones first. */
        @JvmField
        val albums: List<PhotoAlbum> = systemAlbums + userAlbums
    }

    /**
     * The titles the system albums are shown under (profile, wall and saved photos: -6, -7 and
     * -15) and whether the covers come in the larger size.
     */
    class Params(val profileTitle: Int, val wallTitle: Int, val savedTitle: Int, val highQuality: Boolean)

    private var params: Params? = null

    /** The albums with the system ones only when [needSystem], titled and sized by [params]. */
    constructor(ownerId: UserId, needSystem: Boolean, params: Params) : this(ownerId) {
        param("need_system", needSystem)
        param("photo_sizes", 1)
        this.params = params
    }

    init {
        putUserIdParam("owner_id", ownerId)
        param("need_system", 1)
        param("need_covers", 1)
    }

    override fun parse(r: JSONObject): Response {
        val items = r.getJSONObject("response").optJSONArray("items")
        val albums = (0 until (items?.length() ?: 0)).map { PhotoAlbum.fromJson(items!!.getJSONObject(it)) }
        params?.let { p ->
            val context = com.vk.core.util.AppContextHolder.context
            for (album in albums) {
                when (album.id) {
                    -6 -> album.title = context.getString(p.profileTitle)
                    -7 -> album.title = context.getString(p.wallTitle)
                    -15 -> album.title = context.getString(p.savedTitle)
                }
            }
            for (i in 0 until (items?.length() ?: 0)) {
                val sizes = items!!.getJSONObject(i).optJSONArray("sizes") ?: continue
                val wanted = if (p.highQuality) "x" else "m"
                for (j in 0 until sizes.length()) {
                    if (sizes.getJSONObject(j).optString("type") == wanted) {
                        albums[i].thumbUrl = sizes.getJSONObject(j).optString("src", sizes.getJSONObject(j).optString("url"))
                    }
                }
            }
        }
        return Response(albums.filter { it.id < 0 }, albums.filter { it.id >= 0 })
    }
}
