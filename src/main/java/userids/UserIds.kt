package userids

import com.vk.dto.common.id.UserId
import xsna.UserIdUtils

/** Whether the id names a real user or group (not the empty id 0). */
fun isValid(id: UserId): Boolean = UserIdUtils.isValid(id.value)
