package com.vk.music.engine;

import android.app.Activity;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.dto.music.MusicTrack;
import com.vk.dto.music.Playlist;
import com.vk.music.PlayerRefer;

/** Adds tracks to the user's music and downloads them; its listeners hear how each went. */
public interface MusicEngine {
    void addListener(Listener listener);

    void removeListener(Listener listener);

    void release();

    /** The track kept for a playlist the user is picking; null when none. */
    MusicTrack getPendingTrack();

    /** Adds [track] to the user's music, or to [playlist] when one is given. */
    void addToPlaylist(MusicTrack track, Playlist playlist, PlayerRefer refer);

    /** Whether [track] is someone else's and so may be added. */
    boolean canAdd(MusicTrack track);

    boolean isDownloaded(MusicTrack track);

    void download(MusicTrack track, Activity activity, PlayerRefer refer);

    interface Listener {
        void onTrackDownloaded(MusicEngine engine, MusicTrack track, VKApiExecutionException error, boolean done);

        void onTrackRestored(MusicEngine engine, MusicTrack track, VKApiExecutionException error, boolean done);

        void onTrackRemoved(MusicEngine engine, MusicTrack track, VKApiExecutionException error, boolean done);

        void onTrackAdded(MusicEngine engine, MusicTrack track, VKApiExecutionException error, boolean done);
    }
}
