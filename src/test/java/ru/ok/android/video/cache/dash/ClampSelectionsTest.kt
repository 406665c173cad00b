/*
 * Builds a real ExoPlayer AdaptiveTrackSelection over H.264 formats of several heights and passes
 * it to Utils.clampSelections. The last CacheSettings argument acts as the height limit. The tests
 * then read back which tracks the selection now excludes. Exclusion is queried at the current
 * elapsed realtime, which is also the time base the selection uses for its exclusions.
 */
package ru.ok.android.video.cache.dash

import android.os.SystemClock
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.MimeTypes
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.ok.android.video.cache.CacheSettings

/** The track selection keeps off video formats taller than the cache settings allow. */
@RunWith(RobolectricTestRunner::class)
class ClampSelectionsTest {

    /**
     * This renderer handles every format and adapts seamlessly, and only its track type varies.
     * That isolates the track type as the thing clampSelections looks at.
     */
    private fun renderer(type: Int) = object : RendererCapabilities {
        override fun getName() = "renderer$type"
        override fun getTrackType() = type
        override fun supportsFormat(format: Format) = C.FORMAT_HANDLED
        override fun supportsMixedMimeTypeAdaptation() = RendererCapabilities.ADAPTIVE_SEAMLESS
    }

    /**
     * Builds a 16:9 format with a peak bitrate of 2000 per line of height. For example, 480 gives
     * 853x480 at 960000, because 480*16/9 truncates to 853.
     */
    private fun video(height: Int) = Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264)
        .setWidth(height * 16 / 9).setHeight(height).setPeakBitrate(height * 2000).build()

    /**
     * Returns one adaptive selection over every track of the group, with indexes 0 until its
     * length. The bandwidth meter, period id and empty timeline are only there because the factory
     * call needs them.
     */
    private fun selection(group: TrackGroup): ExoTrackSelection =
        AdaptiveTrackSelection.Factory().createTrackSelections(
            arrayOf(ExoTrackSelection.Definition(group, *IntArray(group.length) { it })),
            DefaultBandwidthMeter.Builder(RuntimeEnvironment.getApplication()).build(),
            MediaSource.MediaPeriodId(Any()),
            Timeline.EMPTY
        )[0]

    @Test
    fun tallVideoFormatsAreExcludedOthersKept() {
        val low = video(480)
        val mid = video(720)
        val high = video(1080)
        val group = TrackGroup(low, mid, high)
        val selection = selection(group)
        // With a limit of 720, the 480 and 720 formats stay and the 1080 format must be excluded.
        val settings = CacheSettings(10, 128_000, 1_000_000, 2_000_000, 4_000_000, 720)

        // Renderer 0 is a video renderer and pairs with track group 0 and selection 0 by index.
        Utils.clampSelections(settings, arrayOf(selection), TrackGroupArray(group), arrayOf(renderer(C.TRACK_TYPE_VIDEO)))

        val now = SystemClock.elapsedRealtime()
        // The adaptive selection orders its tracks by decreasing bitrate, so indexOf is needed to
        // map each format to its index inside the selection.
        assertFalse(selection.isTrackExcluded(selection.indexOf(low), now))
        assertFalse(selection.isTrackExcluded(selection.indexOf(mid), now))
        assertTrue(selection.isTrackExcluded(selection.indexOf(high), now))
        // The currently selected track must also respect the limit.
        assertTrue(selection.getFormat(selection.selectedIndex).height <= 720)
    }

    @Test
    fun nonVideoRenderersAndMissingSelectionsAreLeftAlone() {
        val group = TrackGroup(video(480), video(1080))
        val selection = selection(group)
        // A limit of 360 would exclude both formats, so both staying unexcluded proves no clamping
        // took place.
        val settings = CacheSettings(10, 128_000, 1_000_000, 2_000_000, 4_000_000, 360)

        // An audio-typed renderer sits at the video group's index, so nothing may be clamped.
        Utils.clampSelections(settings, arrayOf(selection), TrackGroupArray(group), arrayOf(renderer(C.TRACK_TYPE_AUDIO)))
        // A null selections array must be accepted without any effect.
        Utils.clampSelections(settings, null, TrackGroupArray(group), arrayOf(renderer(C.TRACK_TYPE_VIDEO)))

        val now = SystemClock.elapsedRealtime()
        assertFalse(selection.isTrackExcluded(0, now))
        assertFalse(selection.isTrackExcluded(1, now))
    }
}
