package ids

import com.vk.dto.common.id.UserId

/** Names a user or a community (0 names nobody). */
fun UserId.isValid(): Boolean = value != 0L
