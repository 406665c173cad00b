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

    class Response(val systemAlbums: List<PhotoAlbum>, val userAlbums: List<PhotoAlbum>)

    init {
        putUserIdParam("owner_id", ownerId)
        param("need_system", 1)
        param("need_covers", 1)
    }

    override fun parse(r: JSONObject): Response {
        val items = r.getJSONObject("response").optJSONArray("items")
        val albums = (0 until (items?.length() ?: 0)).map { PhotoAlbum.fromJson(items!!.getJSONObject(it)) }
        return Response(albums.filter { it.id < 0 }, albums.filter { it.id >= 0 })
    }
}
