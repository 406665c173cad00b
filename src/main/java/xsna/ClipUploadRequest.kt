package xsna

import com.vk.dto.common.id.UserId
import com.vk.dto.stories.model.CommonUploadParams
import com.vk.dto.stories.model.StoryUploadParams

/**
 * What a clip's upload publishes, bound to its upload task: the story params, the clip's key, whether it
 * is sent again after a failure or adds a cancelled recording, and the owner it is published as.
 */
class ClipUploadRequest(
    val taskId: Int,
    val commonParams: CommonUploadParams,
    val uploadData: StoryUploadParams,
    val storyRestrictions: StoryRestrictions,
    val clipUUID: String,
    val isResend: Boolean,
    val isRecordsAdd: Boolean,
    ownerId: UserId?,
    val targetOwner: UserId?,
    val hasSound: Boolean,
) {
    var ownerId: UserId? = ownerId
        private set

    fun updateOwner(owner: UserId) {
        ownerId = owner
    }
}
