/*
 * Decides whether a given tooltip type may be shown for a clip, and records when it has been
 * shown. resolveTooltip and markTooltipShown dispatch on the type to one lazily created
 * BaseTooltip subclass per helper instance. Each subclass supplies a probability ladder and its
 * enable, tab and file checks, while BaseTooltip keeps the in-memory state: the video ids already
 * marked and a count of positive decisions that indexes the ladder. Some subclasses also persist a
 * flag or a count in the tooltip prefs, so those limits outlast a single helper. Probabilities
 * from config are parsed once per process into a shared TipSetting, with DEFAULT_PROBS as the
 * fallback.
 */
package com.vk.clips.viewer.impl.feed.utils

import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.api.utils.`ClipFeedTooltip$ClipFeedTooltipType` as ClipFeedTooltipType
import com.vk.dto.common.ClipVideoFile
import com.vk.dto.common.OriginalSoundStatus
import com.vk.dto.common.VideoFile
import kotlin.random.Random
import org.json.JSONObject
import xsna.ClipsBridge
import xsna.TooltipDecision
import com.vk.core.extensions.optStringOrNull

internal class ClipFeedTooltipHelper(private val tab: ClipFeedTab) {

    companion object {
        /**
         * Seven falling chances with denominators 3, 5, 8, 13, 21, 34, 55: each positive decision
         * moves to a smaller one, and the last entry is reused from then on.
         */
        private val DEFAULT_PROBS = listOf(1.0 / 3, 1.0 / 5, 1.0 / 8, 1.0 / 13, 1.0 / 21, 1.0 / 34, 1.0 / 55)
        /**
         * Config is read and parsed only on the first getDefaultSettings call; later config
         * changes are not seen in the same process.
         */
        private val settingsLazy = lazy { ClipsBridge.get().getConfig().getTooltipSettings().parseSetting() }
        fun getDefaultSettings() = settingsLazy.value

        /**
         * The trigger is matched case-insensitively against the enum names, so "simple" gives
         * SIMPLE; a missing, unknown or null object gives EVENTS.
         */
        private fun JSONObject?.parseSetting(): TipSetting {
            val trigger = this?.optStringOrNull("trigger")
                ?.let { strTrigger -> TipTrigger.values().firstOrNull { it.name.equals(strTrigger, ignoreCase = true) } }
                ?: TipTrigger.EVENTS
            return TipSetting(trigger, this?.optStringOrNull("probs").parseProbs())
        }

        /**
         * Разбирает строку вида "1/3,1/5" в список вероятностей.
         */
        private fun String?.parseProbs(): List<Double> {
            // Each comma-separated entry is split on "/" and its parts are trimmed. For "1/3,
            // 2/x,1", the first entry gives 0.333, "2/x" fails to parse and "1" has one part, so
            // the result is [0.333]. A null string or an empty result falls back to DEFAULT_PROBS.
            // Parts after the second are ignored, and "1/0" yields Infinity.
            return (this
                ?.split(",")
                ?.mapNotNull { probs ->
                    val split = probs.split("/").map { it.trim() }

                    if (split.size < 2) return@mapNotNull null

                    val probsX = split[0].toDoubleOrNull()
                    val probsY = split[1].toDoubleOrNull()

                    if (probsX == null || probsY == null) return@mapNotNull null

                    return@mapNotNull probsX / probsY
                }
                ?.takeIf { it.isNotEmpty() }
                ?: DEFAULT_PROBS).toList()
        }
    }

    /**
     * The shown ids and the counter belong to one instance, so they last as long as the helper
     * that owns it.
     */
    private abstract class BaseTooltip {
        private val shownIds = hashSetOf<Int>()
        private var shownCount = 0
        open fun markShown(file: VideoFile) {
            shownIds.add(file.videoId)
        }

        abstract val probs: List<Double>

        abstract fun isEnabled(): Boolean
        abstract fun isFileEligible(file: VideoFile): Boolean
        abstract fun isTabEligible(tab: ClipFeedTab?): Boolean

        fun evaluate(file: VideoFile, tab: ClipFeedTab?): TooltipDecision {
            // These early returns leave the counter unchanged, and a video already marked shown is
            // always refused for this tooltip.
            if (!isTabEligible(tab) || !isEnabled() || file.videoId in shownIds) return TooltipDecision(false)

            // nextDouble is in [0, 1), so a probability of 1.0 always passes. isFileEligible runs
            // only after the random check passes, which limits the pref reads in subclasses. The
            // counter advances on a positive decision, even if markShown is never called.
            val shouldShow = Random.nextDouble() < probs[shownCount] && isFileEligible(file)

            // Capping at lastIndex keeps probs[shownCount] in range. With DEFAULT_PROBS, six
            // positive decisions bring the counter to 6, and every later check uses 1/55; a
            // one-element list stays at index 0.
            if (shouldShow && shownCount < probs.lastIndex) {
                shownCount++
            }

            return TooltipDecision(shouldShow)
        }
    }

    /**
     * Подписаться
     */
    private class SubscribeTooltip : BaseTooltip() {
        override val probs: List<Double> = DEFAULT_PROBS
        override fun isEnabled(): Boolean = true
        override fun isFileEligible(file: VideoFile): Boolean = true
        override fun isTabEligible(tab: ClipFeedTab?): Boolean = tab is ClipFeedTab.TopVideo
    }

    /**
     * Как поставить лайк?
     */
    private class LikeTooltip : BaseTooltip() {
        /**
         * Probabilities come from the config-parsed setting, read once when this tooltip is
         * created.
         */
        override val probs: List<Double> = getDefaultSettings().probs
        override fun isEnabled(): Boolean = ClipsBridge.get().getConfig().isLikeTooltipEnabled()
        override fun isFileEligible(file: VideoFile): Boolean = true
        override fun isTabEligible(tab: ClipFeedTab?): Boolean = tab is ClipFeedTab.TopVideo
    }

    /**
     * Мотивация поделиться
     */
    private class ShareTooltip : BaseTooltip() {
        /**
         * Starts at 1/5 and has six steps.
         */
        override val probs: List<Double> = DEFAULT_PROBS.drop(1)
        override fun isEnabled(): Boolean = ClipsBridge.get().getConfig().isShareTooltipEnabled()
        override fun isFileEligible(file: VideoFile): Boolean = true
        override fun isTabEligible(tab: ClipFeedTab?): Boolean = true
    }

    /**
     * Тултип с информацией о музыке клипа.
     */
    private class OriginalTrackTooltip : BaseTooltip() {
        /**
         * Always passes the random check, so showing depends only on being enabled, the tab and
         * file eligibility.
         */
        override val probs: List<Double> = listOf(1.0)
        override fun isEnabled(): Boolean = ClipsBridge.get().getConfig().isOriginalTrackTooltipEnabled()
        override fun isFileEligible(file: VideoFile): Boolean {
            // Eligible only for clips whose music track has an original source, and only until the
            // persisted flag is set.
            val hasTrackInfo = (file as? ClipVideoFile)?.getMusicTrack()?.originalSource != null
            val wasShown = ClipsBridge.get().getTooltipPrefs().isOriginalTrackTooltipShown()

            return hasTrackInfo && !wasShown
        }

        override fun isTabEligible(tab: ClipFeedTab?): Boolean = tab is ClipFeedTab.TopVideo

        /**
         * Persisting the flag makes isFileEligible false for every later helper, not just for this
         * video.
         */
        override fun markShown(file: VideoFile) {
            super.markShown(file)
            ClipsBridge.get().getTooltipPrefs().setOriginalTrackTooltipShown(true)
        }
    }

    /**
     * Тултип с причиной того, что звук заблокирован.
     */
    private class SoundBlockedTooltip : BaseTooltip() {
        override val probs: List<Double> = listOf(1.0)
        override fun isEnabled(): Boolean = ClipsBridge.get().getConfig().isSoundBlockedTooltipEnabled()
        override fun isFileEligible(file: VideoFile): Boolean {
            if (file !is ClipVideoFile) return false
            // Eligible when the original sound is DENIED or MODERATING, or when it is NONE and the
            // clip has neither original sound nor a music track; any file that is not a clip is
            // refused.
            return file.getOriginalSoundStatus() == OriginalSoundStatus.DENIED
                    || file.getOriginalSoundStatus() == OriginalSoundStatus.MODERATING
                    || (file.getOriginalSoundStatus() == OriginalSoundStatus.NONE && !file.hasOriginalSound && file.getMusicTrack() == null)
        }

        override fun isTabEligible(tab: ClipFeedTab?): Boolean = true
    }

    /**
     * Тултип о возможности скачивания видео
     */
    private class DownloadTooltip : BaseTooltip() {

        companion object {
            /**
             * Compared against the persisted show count, so across helpers the tooltip is offered
             * at most twice in total.
             */
            private const val MAX_SHOWS = 2
        }

        override val probs: List<Double> = DEFAULT_PROBS.drop(1)

        override fun isEnabled(): Boolean = ClipsBridge.get().getConfig().isDownloadTooltipEnabled()

        override fun isFileEligible(file: VideoFile): Boolean {
            val store = ClipsBridge.get().getTooltipPrefs()
            val canDownload = ClipsBridge.get().canDownload(file)
            val shownCount = store.getDownloadTooltipShowCount()
            return canDownload && shownCount < MAX_SHOWS
        }

        override fun isTabEligible(tab: ClipFeedTab?): Boolean = tab is ClipFeedTab.TopVideo

        /**
         * The persisted count grows only here, so positive decisions that are never marked shown
         * do not use up MAX_SHOWS.
         */
        override fun markShown(file: VideoFile) {
            super.markShown(file)
            val store = ClipsBridge.get().getTooltipPrefs()
            store.setDownloadTooltipShowCount(store.getDownloadTooltipShowCount() + 1)
        }
    }

    /**
     * Тултип о свайпе вверх — вниз.
     */
    private class ScrollTooltip : BaseTooltip() {
        /**
         * A single probability read from config when the tooltip is created; with one entry the
         * counter never moves.
         */
        override val probs: List<Double> = listOf(ClipsBridge.get().getConfig().getScrollTooltipConfig().getProbability())

        override fun isEnabled(): Boolean = ClipsBridge.get().getConfig().getScrollTooltipConfig().isEnabled()
        override fun isFileEligible(file: VideoFile): Boolean = true
        override fun isTabEligible(tab: ClipFeedTab?): Boolean {
            return tab is ClipFeedTab.TopVideo || tab is ClipFeedTab.SingleClip
        }
    }

    /**
     * Each tooltip is created on first use, which is when LikeTooltip and ScrollTooltip read their
     * config values.
     */
    private val subscribeTooltip by lazy { SubscribeTooltip() }
    private val likeTooltip by lazy { LikeTooltip() }
    private val shareTooltip by lazy { ShareTooltip() }
    private val originalTrackTooltip by lazy { OriginalTrackTooltip() }
    private val soundTooltip by lazy { SoundBlockedTooltip() }
    private val downloadTooltip by lazy { DownloadTooltip() }
    private val scrollTooltip by lazy { ScrollTooltip() }

    /**
     * Функция связывает тултипы и их типы в маппинге.
     */
    fun resolveTooltip(
        file: VideoFile,
        type: ClipFeedTooltipType,
    ): TooltipDecision {
        // Types without a mapping get a negative decision and change no state.
        return when (type) {
            ClipFeedTooltipType.SUBSCRIBE -> subscribeTooltip.evaluate(file, tab)
            ClipFeedTooltipType.LIKE -> likeTooltip.evaluate(file, tab)
            ClipFeedTooltipType.SHARE -> shareTooltip.evaluate(file, tab)
            ClipFeedTooltipType.ORIGINAL_TRACK -> originalTrackTooltip.evaluate(file, tab)
            ClipFeedTooltipType.SOUND_CANNOT_BE_USED -> soundTooltip.evaluate(file, tab)
            ClipFeedTooltipType.DOWNLOAD -> downloadTooltip.evaluate(file, tab)
            ClipFeedTooltipType.SCROLL -> scrollTooltip.evaluate(file, tab)
            else -> TooltipDecision(false)
        }
    }

    /**
     * Отмечает тултип показанным для ролика.
     */
    fun markTooltipShown(
        file: VideoFile,
        type: ClipFeedTooltipType,
    ) {
        // Other types are ignored, so marking them has no effect.
        when (type) {
            ClipFeedTooltipType.SUBSCRIBE -> subscribeTooltip.markShown(file)
            ClipFeedTooltipType.LIKE -> likeTooltip.markShown(file)
            ClipFeedTooltipType.SHARE -> shareTooltip.markShown(file)
            ClipFeedTooltipType.ORIGINAL_TRACK -> originalTrackTooltip.markShown(file)
            ClipFeedTooltipType.SOUND_CANNOT_BE_USED -> soundTooltip.markShown(file)
            ClipFeedTooltipType.DOWNLOAD -> downloadTooltip.markShown(file)
            ClipFeedTooltipType.SCROLL -> scrollTooltip.markShown(file)
            else -> Unit
        }
    }

    /**
     * Holds the parsed trigger together with the probability list that LikeTooltip uses.
     */
    data class TipSetting(
        val trigger: TipTrigger,
        val probs: List<Double>,
    )

    /**
     * EVENTS is the value used when the config has no trigger or an unrecognized one.
     */
    enum class TipTrigger {
        EVENTS, SIMPLE
    }
}
