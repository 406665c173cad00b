/*
 * Turns a noise-suppression State into audio settings on a running call. applyState either
 * switches suppression off, uses platform echo cancellation, or moves model setup onto a
 * background executor. There, startEngineWithModel reads tuning values from JSON config and posts
 * the engine update to a second executor. It then waits on a latch for that update before closing
 * the model session. resolveDefaultState derives AUTO or PLATFORM from the same settings object.
 */
package com.vk.voip.ui.ns

import com.vk.core.concurrent.AppExecutors
import com.vk.metrics.eventtracking.EventTracker
import com.vk.voip.VoipBase
import com.vk.voip.VoipCall
import com.vk.voip.ui.VoipUiManager
import java.util.concurrent.CountDownLatch
import org.json.JSONObject
import shared.BackgroundExecutor
import shared.NoiseModelStore
import shared.NoiseSuppressionSettings
import com.vk.im.R

object NoiseSuppressorFeature {
    fun applyState(
        state: State,
        voip: VoipBase,
    ) {
        if (voip is VoipCall) {
            // Objects that are not a VoipCall are ignored. When neither auto mode nor platform
            // forcing is on, the call's current settings stay untouched.
            if (!NoiseSuppressionSettings.isAutoEnabled() && !NoiseSuppressionSettings.isPlatformForced()) return

            val modelStore = VoipUiManager.getNoiseModelStore()

            // Because && binds tighter than ||, the second branch reads as (NONE and forced) or
            // PLATFORM. So with forcing on, NONE still gets platform echo cancellation (second
            // flag true) rather than everything off.
            if (state == State.NONE && !NoiseSuppressionSettings.isPlatformForced()) {
                voip.updateNoiseSuppression(false, false, false, null, 0)
            } else if (state == State.NONE && NoiseSuppressionSettings.isPlatformForced() || state == State.PLATFORM) {
                voip.updateNoiseSuppression(false, true, false, null, 0)
            } else if (state == State.AUTO) {
                val model = modelStore.findBestModel()
                // AUTO with no model found, or with models disabled, falls back to suppression on
                // plus platform echo cancellation, with no model path.
                if (model != null && NoiseSuppressionSettings.isModelEnabled()) {
                    // Runs off the caller's thread because startEngineWithModel blocks until the
                    // engine is configured.
                    AppExecutors.backgroundExecutor.execute {
                        startEngineWithModel(model, voip)
                    }
                } else {
                    voip.updateNoiseSuppression(
                        enable = true,
                        platformForceUsePlatformAec = true,
                        apmForceLinearAec = false,
                        modelPath = null,
                        modeId = 0,
                    )
                }
            }
        }
    }

    fun resolveDefaultState(): State {
        return if (NoiseSuppressionSettings.isAutoEnabled()) State.AUTO else State.PLATFORM
    }

    // Blocks the calling thread until the engine has been configured with the model.
    fun startEngineWithModel(
        bestModel: NoiseModelStore.ModelSession,
        voip: VoipCall,
    ) {
        // Counted down by the posted update, so await below returns only after
        // updateNoiseSuppression has returned on BackgroundExecutor.
        val finishLatch = CountDownLatch(1)

        // The session is closed only once its model has been resolved.
        val model: NoiseModelStore.ModelInfo
        val modelConfigRaw: String
        val callConfigRaw: String?
        try {
            model = bestModel.model ?: return
            modelConfigRaw = model.config
            callConfigRaw = VoipUiManager.getNoiseModelStore().getConfig()
        } catch (tr: Exception) {
            EventTracker.logException(tr)
            return
        }

        try {
            // Defaults used when neither config has a value: 13, 25 and 600.
            var timeLimitMillis = 13
            var stutterCountMillis = 25
            var timeframeMillis = 600

            // A non-empty store config wins over the model's own config. For example, an empty
            // store config and a model config of {"timeLimitMillis":20} give 20, 25 and 600.
            val rawConfig =
                when {
                    !callConfigRaw.isNullOrEmpty() -> callConfigRaw
                    modelConfigRaw.isNotEmpty() -> modelConfigRaw
                    else -> null
                }

            if (rawConfig != null) {
                // Malformed JSON throws here and is caught below, leaving the engine unconfigured.
                // Keys missing from valid JSON keep their defaults through optInt.
                val callConfig = JSONObject(rawConfig)
                timeLimitMillis = callConfig.optInt("timeLimitMillis", 13)
                stutterCountMillis = callConfig.optInt("stutterCountMillis", 25)
                timeframeMillis = callConfig.optInt("timeframeMillis", 600)
            }

            BackgroundExecutor.execute {
                voip.updateNoiseSuppression(
                    enable = false,
                    platformForceUsePlatformAec = true,
                    apmForceLinearAec = true,
                    modelPath = model.file.absolutePath,
                    modeId = bestModel.modeId,
                    levelId = bestModel.levelId,
                    channelsNumber = bestModel.frameLength,
                    timeLimitMillis = timeLimitMillis,
                    stutterCountMillis = stutterCountMillis,
                    timeframeMillis = timeframeMillis,
                    forceseByDefault = VoipUiManager.getNoiseModelStore().isForceByDefault(),
                    lastCallAudioTracksState = null,
                )

                finishLatch.countDown()
            }
            finishLatch.await()
        } catch (tr: Exception) {
            EventTracker.logException(tr)
        } finally {
            try {
                bestModel.close()
            } catch (tr: Exception) {
                EventTracker.logException(tr)
            }
        }
    }

    /**
     * Each state carries a full and a short string resource id for its label.
     */
    enum class State(
        val nameId: Int,
        val shortNameId: Int,
    ) {
        NONE(R.string.ns_state_none, R.string.ns_state_none_short),
        PLATFORM(R.string.ns_state_platform, R.string.ns_state_platform_short),
        AUTO(R.string.ns_state_auto, R.string.ns_state_auto_short),
    }
}
