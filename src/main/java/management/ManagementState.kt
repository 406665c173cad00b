package management

import com.vk.core.util.Optional
import com.vk.dto.common.VideoFile
import sharing.ShareInfo

/**
 * The state of the call's broadcast: hidden (no call, or no live broadcast of the user), the call
 * disconnected, loading, failed to load, or loaded with the live video and what sharing it gives.
 */
sealed class ManagementState {
    object Hidden : ManagementState()

    object Disconnected : ManagementState()

    object Loading : ManagementState()

    data class Failed(val error: Throwable) : ManagementState()

    data class Loaded(val video: VideoFile, val shareInfo: Optional<ShareInfo>) : ManagementState()

    fun isHidden(): Boolean = this is Hidden

    fun isDisconnected(): Boolean = this is Disconnected

    fun loaded(): Loaded? = this as? Loaded
}
