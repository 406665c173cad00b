/*
 * Checks NoiseSuppressorFeature against a call that records each updateNoiseSuppression as one
 * line: its flags, the model file name, mode, level, channel count and time limit. Without a
 * model, the NONE, PLATFORM and AUTO states differ only in the first two flags. With two models in
 * the store's directory, the one with the higher priority is chosen, and the call-wide config
 * overrides that model's time limit. The store is no longer in use once the start returns, and
 * turning auto off makes PLATFORM the default.
 */
package com.vk.voip.ui.ns

import com.vk.core.util.AppContextHolder
import com.vk.voip.VoipCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shared.NoiseModelStore
import shared.NoiseSuppressionSettings
import java.io.File

/**
 * Noise suppression of a call: the default state and what each state asks of the call; with a
 * model on the device the smart state runs the model, with the call settings winning over the
 * model's own, and releases the model afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class NoiseSuppressorFeatureTest {

    /**
     * Records only the model path's file name, so the line does not depend on the test's files
     * directory. The stutter, timeframe and later arguments are left out of the line.
     */
    private class RecordingCall : VoipCall {
        val calls = ArrayList<String>()

        override fun updateNoiseSuppression(
            enable: Boolean, platformForceUsePlatformAec: Boolean, apmForceLinearAec: Boolean,
            modelPath: String?, modeId: Int, levelId: Int, channelsNumber: Int, timeLimitMillis: Int,
            stutterCountMillis: Int, timeframeMillis: Int, forceseByDefault: Boolean, lastCallAudioTracksState: String?,
        ) {
            calls.add("$enable $platformForceUsePlatformAec $apmForceLinearAec ${modelPath?.let { File(it).name }} $modeId $levelId $channelsNumber $timeLimitMillis")
        }
    }

    @Test
    fun eachStateSetsTheCallsSuppressionAndTheSmartOneRunsTheBestModel() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        assertEquals(NoiseSuppressorFeature.State.AUTO, NoiseSuppressorFeature.resolveDefaultState())
        val call = RecordingCall()
        NoiseSuppressorFeature.applyState(NoiseSuppressorFeature.State.NONE, call)
        NoiseSuppressorFeature.applyState(NoiseSuppressorFeature.State.PLATFORM, call)
        NoiseSuppressorFeature.applyState(NoiseSuppressorFeature.State.AUTO, call)
        // NONE turns everything off, PLATFORM adds the platform echo flag, and AUTO also enables
        // suppression. All three send no model and the same time limit.
        assertEquals(listOf("false false false null 0 0 0 13", "false true false null 0 0 0 13", "true true false null 0 0 0 13"), call.calls)

        val dir = File(RuntimeEnvironment.getApplication().filesDir, "ns_models").apply { mkdirs() }
        File(dir, "low.model").writeText("m")
        // Priority 5 beats 1, so high.model wins over this one.
        File(dir, "low.json").writeText("""{"mode": 1, "level": 1, "frame_length": 160, "priority": 1}""")
        File(dir, "high.model").writeText("m")
        File(dir, "high.json").writeText("""{"mode": 2, "level": 3, "frame_length": 480, "priority": 5, "config": {"timeLimitMillis": 20}}""")
        File(dir, "call_config.json").writeText("""{"config": {"timeLimitMillis": 30}}""")
        val store = NoiseModelStore(dir)
        val model = store.findBestModel()!!
        NoiseSuppressorFeature.startEngineWithModel(model, call)
        // Traced from the chosen model: suppression false, platform and linear echo flags true,
        // high.model, mode 2, level 3, then 480 from its frame length. The time limit is 30 from
        // call_config.json, which wins over the model's own 20.
        assertEquals("false true true high.model 2 3 480 30", call.calls.last())
        assertFalse(store.isInUse())

        NoiseSuppressionSettings.setAutoEnabled(false)
        assertEquals(NoiseSuppressorFeature.State.PLATFORM, NoiseSuppressorFeature.resolveDefaultState())
    }
}
