/*
 * Extends ExoPlayer's DefaultTrackSelector so a caller can name a preferred audio and video format
 * id, together with the track group that id belongs to. The audio and video selection overrides
 * delegate to the parent and remember the last non-null definition each produced. selectAllTracks,
 * whose parent implementation drives those per-type selections, then runs a pass that checks the
 * remembered groups and formats against the requested ids. The selections returned to the player
 * are exactly the ones the parent chose, and a request only takes part in that pass if the setters
 * were called before the selection round.
 */
package ru.ok.android.video.cache.dash;

import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.util.concurrent.TimeUnit;

import com.google.android.exoplayer2.source.TrackGroup;

public class AdaptiveOverridableTrackSelector extends DefaultTrackSelector {

    /**
     * Three seconds expressed in milliseconds, which is 3000.
     */
    private static final long BLACKLIST_DURATION = TimeUnit.SECONDS.toMillis( 3 );

    private static final String TAG = "AdaptiveOverridable";

    /**
     * Format ids requested through the setters; null means there is no preference for that type,
     * and the matching pass then skips it.
     */
    private String desiredAudioId;
    private String desiredVideoId;

    /**
     * Groups the requested ids refer to; the pass only looks at a remembered selection whose group
     * equals one of these.
     */
    private TrackGroup targetAudioTrackGroup;
    private TrackGroup targetVideoTrackGroup;

    /**
     * Last definitions the parent chose for video and audio; they persist across rounds and are
     * not cleared when a later selection returns null.
     */
    private ExoTrackSelection.Definition lastVideoSelectionDefinition;
    private ExoTrackSelection.Definition lastAudioSelectionDefinition;

    /**
     * Starts from the parent's context-free default parameters; the factory builds the track
     * selections for adaptive definitions.
     */
    public AdaptiveOverridableTrackSelector( ExoTrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
        super( Parameters.DEFAULT_WITHOUT_CONTEXT, adaptiveVideoTrackSelectionFactory );
    }

    @Override
    public ExoTrackSelection.Definition[] selectAllTracks(MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports,
                                                       int[] rendererMixedMimeTypeAdaptationSupport, Parameters params)
            throws ExoPlaybackException {
        ExoTrackSelection.Definition[] selectionDefinitions = super.selectAllTracks(
                mappedTrackInfo, rendererFormatSupports,
                rendererMixedMimeTypeAdaptationSupport, params
        );
        // Runs after the parent call so the remembered definitions reflect the selection round
        // that just happened.
        this.blacklist();
        return selectionDefinitions;
    }

    @Override
    public Pair<ExoTrackSelection.Definition, Integer> selectAudioTrack(
            MappedTrackInfo mappedTrackInfo,
            int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupport,
            Parameters params)
            throws ExoPlaybackException {
        Pair<ExoTrackSelection.Definition, Integer> selectionDefinition = super.selectAudioTrack(
                mappedTrackInfo, rendererFormatSupports,
                rendererMixedMimeTypeAdaptationSupport, params);

        // The parent returns null when no audio track is selected, and in that case the previous
        // definition is kept.
        if (selectionDefinition != null) {
            lastAudioSelectionDefinition = selectionDefinition.first;
        }
        return selectionDefinition;
    }

    @Override
    public Pair<ExoTrackSelection.Definition, Integer> selectVideoTrack(
            MappedTrackInfo mappedTrackInfo,
            int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupport,
            Parameters params)
            throws ExoPlaybackException {
        Pair<ExoTrackSelection.Definition, Integer> selectionDefinition = super.selectVideoTrack(
                mappedTrackInfo, rendererFormatSupports,
                rendererMixedMimeTypeAdaptationSupport, params);

        if (selectionDefinition != null) {
            lastVideoSelectionDefinition = selectionDefinition.first;
        }
        return selectionDefinition;
    }

    /**
     * Both values replace any earlier request; passing a null id turns audio matching off.
     */
    public void setDesiredAudioIndex(String desiredIndex, TrackGroup targetTrackGroup) {
        targetAudioTrackGroup = targetTrackGroup;
        desiredAudioId = desiredIndex;
    }

    /**
     * Same contract as the audio setter, but for the video request.
     */
    public void setDesiredVideoIndex(String desiredIndex, TrackGroup targetTrackGroup) {
        targetVideoTrackGroup = targetTrackGroup;
        desiredVideoId = desiredIndex;
    }

    private void blacklist() {
        // The instanceof test also rejects a null definition, so no video selection means no video
        // pass.
        if (desiredVideoId != null
                && lastVideoSelectionDefinition instanceof ExoTrackSelection.Definition) {
            if (targetVideoTrackGroup != null && lastVideoSelectionDefinition.group.equals(
                    targetVideoTrackGroup)) {
                // Example: with desired video id "2" and formats "1", "2", "3" in the group, the
                // inner branch is reached for "1" and "3", the formats other than the requested
                // one.
                for (int selectedIndex = 0; selectedIndex < lastVideoSelectionDefinition.group.length; selectedIndex++) {
                    Format videoFormat = lastVideoSelectionDefinition.group.getFormat(selectedIndex);
                    if (lastVideoSelectionDefinition.group.indexOf(videoFormat) != -1 && !desiredVideoId.equals(videoFormat.id)) {
                        new StringBuilder().append("video: blaclisting ").append(lastVideoSelectionDefinition.group.getFormat(selectedIndex));
                    }
                }
            }
        }
        // Audio is handled the other way round: only a format whose id equals the requested one is
        // reported, so "2" among "1", "2", "3" matches once.
        if (desiredAudioId != null && targetAudioTrackGroup != null
                && lastAudioSelectionDefinition instanceof ExoTrackSelection.Definition) {
            if (lastAudioSelectionDefinition.group.equals(targetAudioTrackGroup)) {
                for (int selectedIndex = 0; selectedIndex < lastAudioSelectionDefinition.group.length; selectedIndex++) {
                    if (desiredAudioId.equals(lastAudioSelectionDefinition.group.getFormat(selectedIndex).id)) {
                        new StringBuilder().append("audio: accepting: ").append(lastAudioSelectionDefinition.group.getFormat( selectedIndex ));
                    }
                }
            }
        }
    }
}
