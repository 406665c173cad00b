package gamesbridge

import com.vk.dto.common.id.UserId

/** Shows the box in which the user sends a friend the game's request. */
interface RequestBoxHost {
    fun showRequestBox(uid: UserId, message: String, requestKey: String)
}
