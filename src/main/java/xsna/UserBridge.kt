package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import io.reactivex.Maybe
import org.json.JSONObject

/** What the screens take about the signed-in user. */
class UserBridge private constructor() {
    private val avatarProvider = AvatarProvider()

    fun avatarProvider(): AvatarProvider = avatarProvider

    /**
     * The signed-in user's avatar through users.get (its photo_50/100/200 sizes); nothing when no
     * one is signed in or the user has no photo.
     */
    class AvatarProvider {
        fun avatar(): Maybe<Image> {
            if (!AuthState.getInstance().isAuthorized()) return Maybe.empty()
            return CurrentUserPhotoRequest().toSingle()
                .flatMapMaybe { image -> if (image.isEmpty()) Maybe.empty() else Maybe.just(image) }
        }
    }

    private class CurrentUserPhotoRequest : ApiRequest<Image>("users.get") {
        init {
            param("fields", "photo_50,photo_100,photo_200")
        }

        override fun parseResponse(r: JSONObject): Image {
            val user = r.getJSONArray("response").optJSONObject(0) ?: return Image(emptyList())
            return Image(listOf(50, 100, 200).mapNotNull { size ->
                user.optString("photo_$size").takeIf { it.isNotEmpty() }?.let { ImageSize(it, size, size) }
            })
        }
    }

    companion object {
        private val instance = UserBridge()

        @JvmStatic
        fun get(): UserBridge = instance
    }
}
