package xsna

import com.vk.dto.common.Image
import io.reactivex.Maybe

/** Where the interests onboarding takes the avatar it shows from. */
interface AvatarSource {
    /** The avatar, or nothing when there is none. */
    fun avatar(): Maybe<Image>
}

/** An avatar the screen was given. */
class ImageAvatarSource(private val image: Image) : AvatarSource {
    override fun avatar(): Maybe<Image> = Maybe.just(image)
}

/** The signed-in user's avatar. */
class CurrentUserAvatarSource(private val provider: UserBridge.AvatarProvider) : AvatarSource {
    override fun avatar(): Maybe<Image> = provider.avatar()
}
