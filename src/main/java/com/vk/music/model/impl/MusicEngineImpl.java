/*
 * Adds tracks with the audio.add request and queues downloads with DownloadManager, telling
 * listeners each outcome. The downloaded set is static, so all instances share the unique ids
 * queued in this process, and isDownloaded reports queued downloads rather than finished files.
 * pendingTrack is kept across instance state under the key pending_track.
 */
package com.vk.music.model.impl;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.vk.api.base.ApiCallback;
import com.vk.api.base.ApiRequest;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.app.AppContainer;
import com.vk.dto.music.MusicTrack;
import com.vk.dto.music.Playlist;
import com.vk.music.PlayerRefer;
import com.vk.music.engine.MusicEngine;
import com.syvitix.android.utils.InstanceStateUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds tracks through audio.add (to a playlist with its playlist_id) and downloads them with the
 * system's download manager.
 */
public class MusicEngineImpl implements MusicEngine, InstanceStateUtils.Saveable {
    /**
     * In memory only, so it starts empty again in a new process.
     */
    private static final Set<String> downloaded = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private MusicTrack pendingTrack;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void release() {
        listeners.clear();
    }

    @Override
    public MusicTrack getPendingTrack() {
        return pendingTrack;
    }

    @Override
    public void addToPlaylist(final MusicTrack track, Playlist playlist, PlayerRefer refer) {
        // owner_id is sent as the raw id value and ref as the refer's action source.
        ApiRequest<JSONObject> request = new ApiRequest<JSONObject>("audio.add")
                .param("owner_id", track.getOwnerId().getValue())
                .param("audio_id", track.getId())
                .param("ref", refer.getActionSource());
        // playlist_id is sent only when a playlist is given.
        if (playlist != null) {
            request.param("playlist_id", playlist.getId());
        }
        request.setCallback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A copy is iterated so a listener may remove itself; success reports a null error
                // and done true.
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onTrackAdded(MusicEngineImpl.this, track, null, true);
                }
            }

            @Override
            public void onError(VKApiExecutionException error) {
                // Failure passes the API error with done false.
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onTrackAdded(MusicEngineImpl.this, track, error, false);
                }
            }
        }).execute();
    }

    @Override
    public boolean canAdd(MusicTrack track) {
        // A track owned by the signed-in uid cannot be added; any other owner's can.
        return track.getOwnerId().getValue() != AppContainer.getInstance().getUid();
    }

    @Override
    public boolean isDownloaded(MusicTrack track) {
        return downloaded.contains(track.getUniqueId());
    }

    @Override
    public void download(MusicTrack track, Activity activity, PlayerRefer refer) {
        // A track without a URL is skipped, and no listener is told.
        if (track.getUrl() == null) {
            return;
        }
        // The file is saved as uniqueId plus ".mp3" in the public Music directory, titled "artist
        // - title".
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(track.getUrl()))
                .setTitle(track.getArtist() + " - " + track.getTitle())
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, track.getUniqueId() + ".mp3");
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // Marked downloaded and reported done as soon as it is queued, before the file exists.
        downloaded.add(track.getUniqueId());
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onTrackDownloaded(this, track, null, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Same key as onRestoreInstanceState reads.
        state.putParcelable("pending_track", pendingTrack);
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        pendingTrack = state.getParcelable("pending_track");
    }
}
