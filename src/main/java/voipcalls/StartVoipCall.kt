/*
 * Starts an audio call with no join link through the call bridge's starter, configured from the
 * profile.
 */
package voipcalls

import android.content.Context
import bridges.voipBridge
import com.vk.core.voip.VoipCallSource
import com.vk.dto.user.UserProfile
import voipapi.VoipCallStarter
import voipmapping.callConfigurationOf

/** Starts an audio call to [profile]. */
fun startVoipCall(context: Context, profile: UserProfile, source: VoipCallSource) {
    voipBridge().callStarter.startCall(VoipCallStarter.Request(callConfigurationOf(profile), source, false, null))
}
