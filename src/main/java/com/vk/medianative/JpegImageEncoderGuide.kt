/*
 * Picks between two JPEG encoders by the speed each last showed, behind a feature toggle.
 * trackMeasure turns an encode's resolution, quality and duration into a rank on a background
 * thread, stores it per encoder in preferences and reports it as a stat event. getEncodeType then
 * compares the two stored ranks. Ranks default to Long.MAX_VALUE and are reset to it every seven
 * days, so an encoder without a fresh measurement outranks a measured one and gets tried next.
 * With the toggle off, TURBO is always returned and nothing is recorded.
 */
package com.vk.medianative

import com.vk.core.concurrent.AppExecutors
import com.vk.core.preference.Preference
import com.vk.log.L
import com.vk.stat.model.DevNullEventKey
import com.vk.stat.scheme.SchemeStat
import com.vk.toggle.Features
import java.util.concurrent.TimeUnit
import xsna.StatEvent

object JpegImageEncoderGuide {
    private val resetIntervalMillis = TimeUnit.DAYS.toMillis(7L)

    enum class EncodeType(val key: String) {
        TURBO(key = "TURBO"),
        SYSTEM(key = "SYSTEM"),
    }

    @JvmStatic
    fun getEncodeType(): EncodeType {
        if (!Features.Type.FEATURE_CORE_JPEG_IMAGE_ENCODER_GUIDE.isEnabled()) {
            return EncodeType.TURBO
        }
        // An encoder not measured since the last reset reads Long.MAX_VALUE; if only TURBO has
        // been measured, say at rank 20, SYSTEM wins with MAX and is chosen.
        val turboRank = Preference.getLong(
            PrefKeys.PREF_NAME,
            EncodeType.TURBO.rankKey,
            Long.MAX_VALUE,
        )
        val systemRank = Preference.getLong(
            PrefKeys.PREF_NAME,
            EncodeType.SYSTEM.rankKey,
            Long.MAX_VALUE,
        )
        // The encoder with the higher rank wins; ties keep TURBO.
        return if (turboRank < systemRank) EncodeType.SYSTEM else EncodeType.TURBO
    }

    @JvmStatic
    fun getNextEncodeType(encodeType: EncodeType): EncodeType = when (encodeType) {
        EncodeType.TURBO -> EncodeType.SYSTEM
        EncodeType.SYSTEM -> EncodeType.TURBO
    }

    @JvmStatic
    fun trackMeasure(
        encodeType: EncodeType,
        duration: Long,
        resolution: Int,
        quality: Int,
        status: Boolean = true
    ) {
        if (!Features.Type.FEATURE_CORE_JPEG_IMAGE_ENCODER_GUIDE.isEnabled()) {
            return
        }
        // Preference writes and the stat send run on the background executor, so the caller does
        // not wait on them.
        AppExecutors.backgroundExecutor.execute {
            recordMeasurement(resolution, quality, duration, encodeType, status)
        }
    }

    private fun recordMeasurement(
        resolution: Int,
        quality: Int,
        duration: Long,
        encodeType: EncodeType,
        status: Boolean
    ) {
        // Any exception from rank computation, storage, stats or logging is swallowed, leaving
        // whatever had been written before the failure.
        runCatching {
            // Encoded volume per unit of time: the higher, the faster the encoder.
            val qualityFactor = quality / 100.0
            // Example: resolution 1,000,000, quality 80 and duration 400 give 1,000,000 × 0.8 /
            // 400 / 100 = 20. The division is done in doubles, so a zero duration gives infinity,
            // which toLong turns into Long.MAX_VALUE, and negative results are clamped to 0.
            val rank = (resolution * qualityFactor / duration / 100).toLong().coerceAtLeast(0L)
            Preference.putLong(PrefKeys.PREF_NAME, encodeType.rankKey, rank)

            val event = SchemeStat.TypeDevNullItem(
                scanType = DevNullEventKey.JPEG_IMAGE_ENCODER.key,
                scanSessionId = encodeType.key,
                progress = rank.toInt(),
                status = if (status) 1 else 0,
                quality = quality,
                resolution = resolution,
                scanProgress = duration.toInt()
            )
            StatEvent().setItem(event).send()
            L.info("JpegImageEncoderGuide", "${encodeType.key} - status:$status; resolution:$resolution; duration:$duration; quality:$quality; rank:$rank")

            // Runs after the new rank is stored, so when the seven-day window has expired, the
            // reset overwrites that rank too.
            resetExpiredRanks()
        }
    }

    private fun resetExpiredRanks() {
        // A missing timestamp reads as 0, so the first measurement resets both ranks and starts
        // the window.
        val lastResetTimestamp = Preference.getLong(PrefKeys.PREF_NAME, PrefKeys.KEY_TIMESTAMP, 0L)
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastResetTimestamp >= resetIntervalMillis) {
            Preference.putLong(PrefKeys.PREF_NAME, EncodeType.TURBO.rankKey, Long.MAX_VALUE)
            Preference.putLong(PrefKeys.PREF_NAME, EncodeType.SYSTEM.rankKey, Long.MAX_VALUE)
            Preference.putLong(PrefKeys.PREF_NAME, PrefKeys.KEY_TIMESTAMP, currentTime)
        }
    }

    private object PrefKeys {
        const val PREF_NAME = "jpeg_image_encoder_ranks"
        const val KEY_TIMESTAMP = "reset_jpeg_encoder_timestamps"
    }

    /**
     * Preference key for each encoder, for example TURBO_RANK for TURBO.
     */
    private val EncodeType.rankKey: String
        get() = "${key}_RANK"
}
