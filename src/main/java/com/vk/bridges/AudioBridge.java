/*
 * Declares the entry points through which other code reaches the music feature: opening music,
 * podcast, playlist and artist screens, sharing tracks and playlists, reading player and playback
 * state, stopping or resetting playback, and building bottom sheets and launchers that return an
 * AudioHandle. The nested AudioBridgeDefaults class lets callers skip trailing arguments. Each of
 * its methods takes the bridge, the full argument list, a bit mask and a final object. It swaps in
 * defaults for the masked arguments and then calls the matching interface method once.
 */
package com.vk.bridges;

import android.app.Activity;
import android.content.Context;

import com.vk.dto.common.VideoFile;
import com.vk.dto.common.id.UserId;
import com.vk.dto.music.AlbumLink;
import com.vk.dto.music.Artist;
import com.vk.dto.music.MusicTrack;
import com.vk.dto.music.Playlist;
import com.vk.dto.search.SearchStatsLoggingInfo;
import com.vk.music.bottomsheets.MusicBottomSheetLaunchPoint;
import com.vk.music.bottomsheets.tracker.MusicBottomSheetActionTracker;
import com.vk.music.common.MusicPlaybackLaunchContext;

import java.util.List;

import kotlin.Pair;

import xsna.AudioHandle;
import xsna.AudioState;
import xsna.MusicPlayer;
import xsna.PlaybackService;
import xsna.Provider;
import kotlin.Unit;

public interface AudioBridge {
    /**
     * menuInfo may be null, because the defaulting wrapper below passes null when it is omitted.
     */
    public void openPodcastEpisodeScreen(Context context, UserId userId, int podcastId, String ref, MusicTrack.AssistantData menuInfo);

    /**
     * Selects which player view openPlayerPage shows.
     */
    public enum MusicPlayerPage {
        TRACK_LIST,
        CATALOG
    }

    AudioState getAudioState();

    void attachVideoAudio(Context context, VideoFile videoFile);

    void release();

    void addVideoToMusic(Context context, VideoFile video);

    void openPlaylist(Activity context, Playlist playlist, String ref, String refSource, SearchStatsLoggingInfo searchStatsLoggingInfo);
    
    void openUserPlaylists(Activity context, UserId uid, int requestCode, String ref, String refSource);

    void openAlbum(Activity context, AlbumLink album);

    void openArtist(Context context, Artist artist);
    
    void openMusicLibrary(Context context);

    void openUserAudio(Context context, UserId uid);

    void sharePlaylist(Context context, Playlist playlist, String ref);

    void shareTrack(Context context, MusicTrack track, String ref);

    void openGenre(Context context, String genreName);

    void openSearchQuery(Context context, String query);

    void openRecommendations(Activity context);

    void openDownloads(Activity context);

    void openMusicMain(Context context);

    void openVideoMusic(Context context, VideoFile video, String ref);

    void openUserMusic(Context context, UserId uid, MusicPlaybackLaunchContext playbackLaunchContext);

    void openPlayerPage(Context context, MusicPlayerPage page);

    MusicPlayer getMusicPlayer();

    PlaybackService getPlaybackService();

    void resetPlayer();

    void stopPlayback();

    boolean isPlaying();


    AudioHandle createPlaylistSheet(Context ctx, List<? extends Pair<String, ? extends List<Integer>>> playlistGroups,
                            int capacity, Object oid);
    
    AudioHandle createLauncher(String ref, boolean forceOpenQueue, Provider<Unit> onClick);

    void openPlaylistBottomSheet(Activity activity, String accessKey, Playlist playlist, MusicBottomSheetLaunchPoint launchPoint, MusicBottomSheetActionTracker tracker);

    // Fills in default arguments for the bits set in the mask before delegating to the bridge.
    public static final class AudioBridgeDefaults {
        /**
         * Mask bits follow the parameter positions after the bridge, so 0x10 is the fifth,
         * menuInfo, and it is the only one that can be defaulted here. For example, i = 0x10 sends
         * null for menuInfo while context, userId, podcastId and ref pass through unchanged. Any
         * other bit is ignored.
         */
        public static void openPodcastEpisodeScreen(AudioBridge audioBridge, Context context, UserId userId, int podcastId, String ref, MusicTrack.AssistantData menuInfo, int i, Object obj) {
            if(obj == null) {
                if((i & 0x10) != 0)
                    menuInfo = null;
                audioBridge.openPodcastEpisodeScreen(context, userId, podcastId, ref, menuInfo);
                return;
            } else {
                // Any non-null final argument ends here without delegating, so callers must pass
                // null.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openPodcastEpisodeScreen");
            }
        }

        /**
         * Bits 4, 8 and 0x10 null out ref, refSource and searchStatsLoggingInfo in turn. With i =
         * 0x0C, ref and refSource become null and the stats info is kept. Activity and playlist
         * have no default and are always passed as given.
         */
        public static void openPlaylist(AudioBridge audioBridge, Activity activity, Playlist playlist, String ref, String refSource, SearchStatsLoggingInfo searchStatsLoggingInfo, int i, Object obj) {
            if(obj == null) {
                if((i & 4) != 0)
                    ref = null;
                if((i & 8) != 0)
                    refSource = null;
                if((i & 0x10) != 0)
                    searchStatsLoggingInfo = null;
                audioBridge.openPlaylist(activity, playlist, ref, refSource, searchStatsLoggingInfo);
                return;
            } else {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openPlaylist");
            }
        }

        /**
         * Bit 8 replaces launchPoint with MusicBottomSheetLaunchPoint.App, the only non-null
         * default among these wrappers, and bit 0x10 sets the tracker to null. So i = 0x18 opens
         * the sheet from App with no tracker, whatever was passed in.
         */
        public static void openPlaylistBottomSheet(AudioBridge audioBridge, Activity activity, String accessKey, Playlist playlist, MusicBottomSheetLaunchPoint launchPoint, MusicBottomSheetActionTracker actionTracker, int i, Object obj) {
            if(obj == null) {
                if((i & 8) != 0)
                    launchPoint = MusicBottomSheetLaunchPoint.App;
                if((i & 0x10) != 0)
                    actionTracker = null;
                audioBridge.openPlaylistBottomSheet(activity, accessKey, playlist, launchPoint, actionTracker);
                return;
            } else {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openPlaylistBottomSheet");
            }
        }
    }
}
