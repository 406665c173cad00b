/*
 * Checks the default ImExperiments flags, how flag F follows the experiments' limits, and how
 * VideoMsgParams are read from JSON.
 */
package com.vk.im.engine.models

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import xsna.Limits

class ImExperimentsTest {

    private val defaults = ImExperiments.COMPANION.getDEFAULT()

    @Test
    fun defaultFlagsAreOffButTheFiveThatStartOn() {
        assertTrue(defaults.isFlagLowerO0)
        assertTrue(defaults.isFlagR0)
        assertTrue(defaults.isFlagLowerE0)
        assertTrue(defaults.isFlagLowerF0)
        assertTrue(defaults.isFlagW0)
        assertFalse(defaults.isFlagP)
        assertFalse(defaults.isFlagM0)
        assertEquals("default", defaults.group)
    }

    @Test
    fun flagFFollowsTheLimitsOfTheExperiments() {
        assertEquals(Limits.DEFAULT.isEnabled, defaults.isFlagF)
        // Delegates everything to the defaults but replaces the limits; isFlagF calls the default
        // implementation with this, so it reads the replaced limits, which are enabled.
        val limited = object : ImExperiments by defaults {
            override fun getLimits(): Limits = Limits(true)
            override fun isFlagF(): Boolean = ImExperiments.ImExperimentsDefaults.isFlagF(this)
        }
        assertTrue(limited.isFlagF)
    }

    @Test
    fun videoMessageParamsMapQualityDurationAndFrameRate() {
        val companion = ImExperiments.VideoMsgParams.COMPANION
        // Quality 720 maps to 5, 30 seconds become 30_000 ms, and enable_60_fps of 1 gives 60 fps;
        // quality 1080 maps to 6.
        val hd = companion.fromJson(JSONObject().put("quality", 720).put("max_duration_sec", 30).put("enable_60_fps", 1))
        assertEquals(5, hd.quality)
        assertEquals(30_000, hd.recordDurationMs)
        assertEquals(60, hd.fps.value)
        assertEquals(6, companion.fromJson(JSONObject().put("quality", 1080)).quality)
        // An unknown quality and an empty object fall back to the defaults.
        assertEquals(4, companion.fromJson(JSONObject().put("quality", 360)).quality)
        assertEquals(ImExperiments.VideoMsgParams.DEFAULT, companion.fromJson(JSONObject()))
    }
}
