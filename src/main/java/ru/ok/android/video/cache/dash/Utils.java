package ru.ok.android.video.cache.dash;

import com.google.android.exoplayer2.m;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import ru.ok.android.video.cache.CacheSettings;

import xsna.j9v;
import xsna.lmd;
import xsna.qq10;
import xsna.tel;

public class Utils {

	/**
	 * Five seconds, so a blacklisted over-tall format stays excluded while the selection is
	 * re-evaluated just below.
	 */
	private static final int REASONABLY_LARGE_BLACKLIST_DURATION = (int) TimeUnit.SECONDS.toMillis(5);

	public static void clampSelections(CacheSettings settings, lmd[] selections,
	    qq10 trackGroups,
	    j9v[] renderers) {
		if (selections == null || trackGroups == null)
			return;

		for (final lmd selection : selections)
			// 2 is the video track type
			if (selection != null && renderers[trackGroups.d(selection.h())].d() == 2) {
				final int length = selection.length();
				for (int i = 0; i < length; ++i)
					if (selection.o(i).y > settings.maxAllowedVideoHeight())
						selection.n(i, REASONABLY_LARGE_BLACKLIST_DURATION);

				// Forces the selection to re-pick a track now that the tall formats are
				// blacklisted; the zero arguments give it no buffered state or history to work
				// from.
				selection.m(0L, 0L, 0L, Collections.emptyList(), new tel[0]);
			}
	}

	private static int determine(CacheSettings settings, m format, int defaultBitrate,
	    int maximumBytes) {
		final int desired = settings.desiredSeconds();

		// A format bitrate of -1 means unknown, so the per-type default is used instead.
		final int knownBitrate = format.h != -1 ? format.h : defaultBitrate;
		// bitrate is in bits, the size in bytes
		return Math.min(knownBitrate * desired / 8, maximumBytes);
	}

	/**
	 * Every non-video track type is sized with the audio settings.
	 */
	public static int determineCacheSize(CacheSettings settings, int trackType, m format) {
		if (trackType != 2)
			return determine(settings, format, settings.audioDefaultBitrate(),
			    settings.audioMaximumBytes());

		return determine(settings, format, settings.videoDefaultBitrate(),
		    settings.videoMaximumBytes());
	}

}
