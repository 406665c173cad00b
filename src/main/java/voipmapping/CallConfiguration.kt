/*
 * Maps a profile's uid and full name into a call configuration.
 */
package voipmapping

import com.vk.dto.user.UserProfile
import voipapi.VoipCallStarter

fun callConfigurationOf(profile: UserProfile): VoipCallStarter.CallConfiguration =
    VoipCallStarter.CallConfiguration(profile.uid, profile.fullName)
