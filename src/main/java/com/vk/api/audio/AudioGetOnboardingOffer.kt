package com.vk.api.audio

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Takes the music onboarding's special offer for the signed-in user (audio.getOnboardingOffer); true once granted. */
class AudioGetOnboardingOffer : ApiRequest<Boolean>("audio.getOnboardingOffer") {
    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}
