package xsna

import com.vk.dto.common.id.UserId

/** The owner id of a community: its id made negative, whichever sign it came with. */
fun UserId.toGroupId(): UserId = if (value > 0) UserId(-value) else this
