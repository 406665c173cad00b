/*
 * Handles its one action, Load. Load pushes a loading state, then either a fresh state that holds
 * only the albums or the current state marked as failed. The request's subscription goes into the
 * feature's disposables. A Load that arrives while a load is running is ignored.
 */
package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import org.json.JSONObject
import shared.StateFeature

/**
 * The photo albums screen's logic: loads the albums of the owner (photos.getAlbums; the signed-in
 * user's own when no owner is given) and emits each step as a state.
 */
class AlbumsFeature(private val ownerId: UserId? = null) : StateFeature<AlbumsState, AlbumsAction>(AlbumsState()) {
    override fun accept(action: AlbumsAction) {
        when (action) {
            AlbumsAction.Load -> load()
        }
    }

    private fun load() {
        // Blocks parallel loads; the flag clears only when the request succeeds or fails.
        if (state.isLoading) return
        states.onNext(state.copy(isLoading = true, isError = false))
        disposables.add(
            PhotosGetAlbums(ownerId).toUiObservable().subscribe(
                { albums -> states.onNext(AlbumsState(albums = albums)) },
                { states.onNext(state.copy(isLoading = false, isError = true)) }
            )
        )
    }

    private class PhotosGetAlbums(ownerId: UserId?) : ApiRequest<List<PhotoAlbum>>("photos.getAlbums") {
        init {
            if (ownerId != null) {
                putUserIdParam("owner_id", ownerId)
            }
            param("need_system", true)
        }

        /**
         * Reads response.items; a missing id throws and fails the whole load, while other missing
         * fields fall back to 0 or an empty string.
         */
        override fun parse(r: JSONObject): List<PhotoAlbum> {
            val items = r.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map {
                val item = items.getJSONObject(it)
                PhotoAlbum().apply {
                    id = item.getInt("id")
                    this.ownerId = UserId(item.optLong("owner_id"))
                    title = item.optString("title")
                    size = item.optInt("size")
                }
            }
        }
    }
}
