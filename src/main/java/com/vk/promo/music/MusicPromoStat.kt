/*
 * Sends music onboarding analytics. Each log method calls track with a fixed action name, and
 * track builds an audio_onboarding event, writes it to the music log and sends it.
 */
package com.vk.promo.music

import com.vk.core.serialize.Serializer
import com.vk.music.logger.MusicLogger
import com.syvitix.android.data.Analytics

class MusicPromoStat : Serializer.StreamParcelable {
    fun logClickMore() {
        track("click_more")
    }

    fun logShowScreen() {
        track("show_screen")
    }

    fun logSkipSecondScreen() {
        track("skip_2screen")
    }

    fun logSkipFirstScreen() {
        track("skip_1screen")
    }

    fun logNextFirstScreen() {
        track("next_1screen")
    }

    fun logGetOffer() {
        track("get_offer")
    }

    fun logInappClick() {
        track("inapp_click")
    }

    fun logContinueFree() {
        track("continue_free")
    }

    /**
     * Every event has the same name; only the action field tells the actions apart.
     */
    private fun track(eventName: String) {
        val event = Analytics.newEvent("audio_onboarding")
            .put("action", eventName)

        MusicLogger.log("MusicPromoStat:", event.toString())
        event.send()
    }

    /**
     * The class holds no state, so nothing is written and the creator just makes a new instance.
     */
    override fun serializeTo(s: Serializer) {
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MusicPromoStat> {
            override fun createFromSerializer(s: Serializer) = MusicPromoStat()

            override fun newArray(size: Int) = kotlin.arrayOfNulls<MusicPromoStat>(size)
        }
    }
}
