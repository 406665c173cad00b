package broadcastinfo

import infoview.Info
import management.ManagementState

/**
 * What the info sheet shows for a broadcast state; a hidden or disconnected broadcast shows
 * nothing (null). A live video with no title goes by the sheet's title.
 */
class ManagementMapper(private val config: BroadcastInfoConfig) {
    fun toInfo(state: ManagementState): Info? = when (state) {
        ManagementState.Hidden, ManagementState.Disconnected -> null
        ManagementState.Loading -> Info.Loading
        is ManagementState.Failed -> Info.Error
        is ManagementState.Loaded -> Info.Broadcast(
            name = state.video.title?.takeIf { it.isNotBlank() } ?: config.title,
            link = state.shareInfo.value?.link,
        )
    }
}
