package shared

import com.vk.dto.common.id.UserId

/** Whose avatar a picked photo becomes. */
class AvatarUploadConfig {
    var ownerId: UserId = UserId.DEFAULT
}
