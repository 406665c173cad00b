/*
 * Exposes the shared player model through static calls. Reads turn the model's state into
 * PlayerState, TrackInfo and PlayerTrack objects. Most commands change the model or its state
 * directly and then tell the registered listeners what changed. The listener list is static and
 * shared by all callers. Queue edits work on the state's own track list in place and keep the
 * current position on the same track.
 */
package com.syvitix.android.audio;

import com.syvitix.android.audio.player.PlayerListener;
import com.syvitix.android.audio.player.PlayerParams;
import com.syvitix.android.audio.player.PlayerState;
import com.syvitix.android.audio.player.PlayerTrack;
import com.syvitix.android.audio.player.TrackInfo;
import com.vk.dto.music.MusicTrack;
import com.vk.music.PlayerRefer;
import com.vk.music.common.MusicServiceLocator;
import com.vk.music.player.ExoPlayerModel;
import com.vk.music.player.LoopMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's player (MusicServiceLocator's model) as the older player screens drive it: commands
 * go to the model, and the listeners hear the state after each.
 */
public final class AudioFacade {
    /**
     * The cycle that changePlaybackSpeed steps through. A speed not in it restarts at the first
     * entry.
     */
    private static final float[] SPEEDS = {1f, 1.5f, 2f, 2.5f, 3f};
    /**
     * rewind15 steps back by this many milliseconds, clamped at 0. forward15 leaves the step to
     * the model.
     */
    private static final int SKIP_MS = 15_000;
    private static final List<PlayerListener> listeners = new ArrayList<>();

    private AudioFacade() {
    }

    private static ExoPlayerModel model() {
        return MusicServiceLocator.exoPlayerModel();
    }

    private static com.vk.audioipc.core.PlayerState state() {
        return model().getState();
    }

    /**
     * A listener is added only once, however often it is registered. With notifyNow it hears the
     * current state, track info and queue at once, instead of waiting for the next change.
     */
    public static void addPlayerListener(PlayerListener listener, boolean notifyNow) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (notifyNow) {
            listener.onStateChanged(getState(), getTrackInfo());
            listener.onTrackListChanged(getTrackList());
        }
    }

    public static void removePlayerListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public static MusicTrack getCurrentTrack() {
        return model().getCurrentTrack();
    }

    public static PlayerTrack getCurrentPlayerTrack() {
        MusicTrack track = getCurrentTrack();
        return track == null ? null : new PlayerTrack(track);
    }

    public static int getCurrentIndex() {
        return state().getCurrentTrackPosition();
    }

    public static PlayerState getState() {
        return PlayerState.of(model().getPlayState());
    }

    public static TrackInfo getTrackInfo() {
        com.vk.audioipc.core.PlayerState state = state();
        // The last argument is true when the state carries advertisement info.
        return new TrackInfo(getCurrentPlayerTrack(), state.getPlayingPosition(), state.getBufferingPosition(), state.getAdvertisementInfo() != null);
    }

    public static PlayerRefer getRefer() {
        return PlayerRefer.of(state().getPlayingContext());
    }

    public static List<PlayerTrack> getTrackList() {
        List<PlayerTrack> list = new ArrayList<>();
        for (MusicTrack track : state().getTrackList()) {
            list.add(new PlayerTrack(track));
        }
        return list;
    }

    public static int getTrackCount() {
        return state().getTrackList().size();
    }

    public static void togglePlayPause() {
        model().togglePlayPause();
        notifyState();
    }

    public static void next() {
        model().next();
        notifyState();
    }

    public static void previous() {
        model().previous();
        notifyState();
    }

    public static void forward15() {
        model().seekForward();
        notifyProgress();
    }

    public static void rewind15() {
        // Example: at 10 000 ms the target is max(0, −5 000) = 0. The model's rewind takes an
        // absolute position here.
        model().rewind(Math.max(0, getTrackInfo().getPosition() - SKIP_MS));
        notifyProgress();
    }

    /** Moves the current track to [percent] of its length. */
    public static void seekTo(int percent) {
        // Example: for a 200 000 ms track, percent 25 goes to 200 000 × 25 / 100 = 50 000 ms.
        model().rewind(getTrackInfo().getDuration() * percent / 100);
        notifyProgress();
    }

    /** Plays the queue's track [uid] from the same queue. */
    public static void playTrack(String uid) {
        // The queue is copied, so the model gets a list separate from the state's own. A uid that
        // is not in the queue does nothing and notifies no one.
        List<MusicTrack> queue = new ArrayList<>(state().getTrackList());
        int index = indexOf(uid);
        if (index < 0) {
            return;
        }
        model().play(queue.get(index), queue, state().getPlayingContext());
        notifyState();
    }

    /** Takes the track [uid] out of the queue; false when it is not there or is the current one. */
    public static boolean removeTrack(String uid) {
        int index = indexOf(uid);
        com.vk.audioipc.core.PlayerState state = state();
        // The playing track can't be removed, so the position never points at a removed entry.
        if (index < 0 || index == state.getCurrentTrackPosition()) {
            return false;
        }
        state.getTrackList().remove(index);
        // Removing a track before the current one shifts the current one down a place. Example:
        // with current 4, removing 2 makes current 3, which still names the same track.
        if (index < state.getCurrentTrackPosition()) {
            state.setCurrentTrackPosition(state.getCurrentTrackPosition() - 1);
        }
        notifyTrackList();
        return true;
    }

    /** Swaps two tracks of the queue; the current track keeps playing at its new place. */
    public static void swapTracks(PlayerTrack first, PlayerTrack second) {
        int from = indexOf(first.uid);
        int to = indexOf(second.uid);
        if (from < 0 || to < 0) {
            return;
        }
        com.vk.audioipc.core.PlayerState state = state();
        // No listener is notified after a swap.
        Collections.swap(state.getTrackList(), from, to);
        int current = state.getCurrentTrackPosition();
        // If either swapped track was playing, the position follows it. Example: with current 1,
        // swapping 1 and 3 makes current 3.
        if (current == from) {
            state.setCurrentTrackPosition(to);
        } else if (current == to) {
            state.setCurrentTrackPosition(from);
        }
    }

    public static LoopMode getRepeatMode() {
        return state().getRepeatState();
    }

    public static void toggleRepeat() {
        state().setRepeatState(LoopMode.next(getRepeatMode()));
        notifyParams();
    }

    public static boolean isShuffle() {
        return state().getShuffled();
    }

    public static void toggleShuffle() {
        state().setShuffled(!isShuffle());
        notifyParams();
    }

    public static float getPlaybackSpeed() {
        return state().getSpeed();
    }

    /** The next of the speeds 1, 1.5, 2, 2.5 and 3, after 3 back to 1. */
    public static void changePlaybackSpeed() {
        float speed = getPlaybackSpeed();
        // Example: at 1.5 the loop finds index 1 and sets 2; at 3 it wraps to index 0, which is 1.
        // A speed such as 1.25 matches nothing and falls back to 1.
        int next = 0;
        for (int i = 0; i < SPEEDS.length; i++) {
            if (SPEEDS[i] == speed) {
                next = (i + 1) % SPEEDS.length;
            }
        }
        state().setSpeed(SPEEDS[next]);
        notifyParams();
    }

    public static void setPlaybackSpeed(float speed) {
        state().setSpeed(speed);
        notifyParams();
    }

    private static int indexOf(String uid) {
        List<MusicTrack> queue = state().getTrackList();
        for (int i = 0; i < queue.size(); i++) {
            // The first entry with a matching unique id wins when a uid appears twice.
            if (queue.get(i).getUniqueId().equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    private static void notifyState() {
        PlayerState state = getState();
        TrackInfo info = getTrackInfo();
        // The copy lets a listener remove itself or add another during the call without breaking
        // the loop.
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(state, info);
            listener.onTrackChanged(info.getPlayerTrack());
        }
    }

    private static void notifyProgress() {
        TrackInfo info = getTrackInfo();
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            listener.onProgressChanged(info);
        }
    }

    private static void notifyTrackList() {
        List<PlayerTrack> list = getTrackList();
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            listener.onTrackListChanged(list);
        }
    }

    private static void notifyParams() {
        PlayerParams params = new PlayerParams();
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            listener.onParamsChanged(params);
        }
    }
}
