package common

import com.vk.core.ui.bottomsheet.BottomSheet

/** Makes the sheet of who reacted to a message. */
interface Builder {
    fun setReactionId(reactionId: Int): Builder

    fun setSelectedId(selectedId: Int?): Builder

    fun setPeerId(peerId: Long): Builder

    fun create(): BottomSheet
}
