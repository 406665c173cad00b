package uievents

import com.vk.dto.common.id.UserId

/** The clips of [ownerId] were added or removed. */
class ClipsChangedEvent(val ownerId: UserId)
