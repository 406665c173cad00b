/*
 * Keeps the signed-in user's name and photo for posting screens. The user id is read from the
 * current session on every call. load fetches that user with users.get, fills name and photo, then
 * calls every listener. loadedFor marks the id the held data belongs to, and loading is the
 * request in flight.
 */
package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import com.vk.dto.common.id.UserId
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import shared.Sessions

/** The signed-in user as posting shows them: id, name and picture, loaded with users.get. */
class PostingData {
    private val listeners = LinkedHashSet<() -> Unit>()
    private var loadedFor = 0L
    private var loading: Disposable? = null
    private var name = ""
    private var photo: Image? = null

    fun userId(): UserId = Sessions.get().currentUserId()

    fun fullName(): String = name

    fun avatar(): Image? = photo

    fun addListener(listener: () -> Unit) = listeners.add(listener)

    fun removeListener(listener: () -> Unit) = listeners.remove(listener)

    /** Loads the user unless they are loaded or loading; a failed load is tried again on the next call. */
    fun load() {
        val id = userId().value
        // If the session's user changes, loadedFor no longer matches and the next call loads
        // again. Until that load succeeds, name and photo still hold the previous user.
        if (id == 0L || id == loadedFor || loading != null) return
        loading = object : ApiRequest<JSONObject?>("users.get") {
            override fun parseResponse(r: JSONObject): JSONObject? = r.optJSONArray("response")?.optJSONObject(0)
        }.param("user_ids", id).param("fields", "photo_50,photo_100").toUiObservable().subscribe({ user ->
            loading = null
            // A response with no user leaves loadedFor unchanged, so the next load call asks
            // again.
            if (user == null) return@subscribe
            loadedFor = id
            // Empty parts are dropped: first "Ann" and last "" give "Ann", and two empty parts
            // give "".
            name = listOf(user.optString("first_name"), user.optString("last_name")).filter { it.isNotEmpty() }.joinToString(" ")
            // Only sizes with a non-empty url are kept, so the Image may hold two, one or no
            // sizes.
            photo = Image(listOf(50, 100).mapNotNull { size ->
                user.optString("photo_$size").takeIf { it.isNotEmpty() }?.let { ImageSize(it, size, size) }
            })
            // Iterates over a copy, so a listener may remove itself while it is being called.
            listeners.toList().forEach { it() }
        }, { loading = null })
    }
}
