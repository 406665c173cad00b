/*
 * Keeps DASH video track selections under a configured maximum height and turns bitrates into
 * per-track cache sizes. clampSelections changes the selections in place, and determineCacheSize
 * picks audio or video defaults and limits before delegating to determine.
 */
package ru.ok.android.video.cache.dash;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import ru.ok.android.video.cache.CacheSettings;


public class Utils {

	/**
	 * Exclusion period in milliseconds passed to excludeTrack, here 5000.
	 */
	private static final int REASONABLY_LARGE_BLACKLIST_DURATION = (int) TimeUnit.SECONDS.toMillis(5);

	public static void clampSelections(CacheSettings settings, ExoTrackSelection[] selections,
	    TrackGroupArray trackGroups,
	    RendererCapabilities[] renderers) {
		if (selections == null || trackGroups == null)
			return;

		// The selection's group index within trackGroups doubles as the renderer index used to
		// read the track type.
		for (final ExoTrackSelection selection : selections)
			// 2 is the video track type
			if (selection != null && renderers[trackGroups.indexOf(selection.getTrackGroup())].getTrackType() == 2) {
				final int length = selection.length();
				for (int i = 0; i < length; ++i)
					if (selection.getFormat(i).height > settings.maxAllowedVideoHeight())
						selection.excludeTrack(i, REASONABLY_LARGE_BLACKLIST_DURATION);

				// Reselects at once with zeroed positions and an empty chunk queue, so the
				// selection moves off any format just excluded.
				selection.updateSelectedTrack(0L, 0L, 0L, Collections.emptyList(), new MediaChunkIterator[0]);
			}
	}

	private static int determine(CacheSettings settings, Format format, int defaultBitrate,
	    int maximumBytes) {
		final int desired = settings.desiredSeconds();

		// A bitrate of -1 means unknown, so the per-type default is used; for example 800000
		// bits/s over 10 desired seconds gives 1000000 bytes unless maximumBytes is lower.
		final int knownBitrate = format.bitrate != -1 ? format.bitrate : defaultBitrate;
		// bitrate is in bits, the size in bytes
		return Math.min(knownBitrate * desired / 8, maximumBytes);
	}

	public static int determineCacheSize(CacheSettings settings, int trackType, Format format) {
		// Every track type other than video is sized as audio.
		if (trackType != 2)
			return determine(settings, format, settings.audioDefaultBitrate(),
			    settings.audioMaximumBytes());

		return determine(settings, format, settings.videoDefaultBitrate(),
		    settings.videoMaximumBytes());
	}

}
