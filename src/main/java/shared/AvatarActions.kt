package shared

import com.vk.dto.common.id.UserId

/** What a page's avatar does: opened in the viewer ([OpenParams]) and changed ([Result]). */
object AvatarActions {
    /** The avatar [image] of [ownerId], cropped to left/top/right/bottom (fractions; -1 for the whole image). */
    class OpenParams(
        val image: String?,
        val ownerId: UserId,
        val withFaces: Boolean,
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float,
        val toAvatar: Boolean,
        val clearBackground: Boolean
    ) {
        val isCropped: Boolean
            get() = left >= 0f && top >= 0f && right >= 0f && bottom >= 0f
    }

    /** How a change of the avatar ended. */
    sealed class Result {
        /** A new avatar was picked and set. */
        object Updated : Result()

        /** The picker was closed without a photo. */
        object Cancelled : Result()
    }
}
