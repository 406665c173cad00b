package userevents

import com.vk.dto.common.id.UserId

/** The profile of [uid] was changed (edited, its photo or status set). */
class ProfileChangedEvent(val uid: UserId)
