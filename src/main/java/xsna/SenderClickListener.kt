package xsna

import com.vk.dto.common.id.UserId

/** A tap on the sender of a badge, at its row's position. */
fun interface SenderClickListener {
    fun onSenderClick(userId: UserId, position: Int)
}
