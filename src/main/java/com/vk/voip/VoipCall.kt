package com.vk.voip

/**
 * A call whose audio processing can be changed while it runs.
 */
interface VoipCall : VoipBase {

    /**
     * Sets the call's noise suppression: [enable] the engine's own suppressor, or the platform's
     * echo canceller ([platformForceUsePlatformAec]); with [modelPath] the engine runs the
     * suppression model in that file with the given mode, level and frame length, and the stutter
     * limits ([timeLimitMillis] per [timeframeMillis], at most [stutterCountMillis]).
     */
    fun updateNoiseSuppression(
        enable: Boolean,
        platformForceUsePlatformAec: Boolean,
        apmForceLinearAec: Boolean,
        modelPath: String?,
        modeId: Int,
        levelId: Int = 0,
        channelsNumber: Int = 0,
        timeLimitMillis: Int = 13,
        stutterCountMillis: Int = 25,
        timeframeMillis: Int = 600,
        forceseByDefault: Boolean = false,
        lastCallAudioTracksState: String? = null,
    )
}
