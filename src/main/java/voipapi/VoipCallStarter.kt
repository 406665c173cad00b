/*
 * Describes a call to start: the peer, where it began, whether it has video, and an optional join
 * link.
 */
package voipapi

import com.vk.core.voip.VoipCallSource
import com.vk.dto.common.id.UserId

/** Starts a call. */
interface VoipCallStarter {

    data class CallConfiguration(val peerId: UserId, val name: String?)

    data class Request(val configuration: CallConfiguration, val source: VoipCallSource, val isVideo: Boolean, val joinLink: String?)

    fun startCall(request: Request)
}
