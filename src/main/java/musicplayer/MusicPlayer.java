package musicplayer;

import com.syvitix.android.audio.AudioFacade;
import com.vk.dto.music.MusicTrack;
import com.vk.music.common.MusicPlaybackLaunchContext;
import com.vk.music.common.MusicServiceLocator;
import com.vk.music.player.LoopMode;
import com.vk.music.player.PlayerAction;
import com.vk.music.player.PlayerState;
import com.vk.music.player.PlayerTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one player (MusicServiceLocator's model) as the full player's controls drive it: the
 * commands go through AudioFacade, whose listeners hear of each.
 */
public final class MusicPlayer {
    private static final int RESTART_AFTER_MS = 3_000;

    public boolean isPlaying() {
        return MusicServiceLocator.exoPlayerModel().isPlaying();
    }

    public MusicTrack getCurrentTrack() {
        return AudioFacade.getCurrentTrack();
    }

    public PlayerState getPlayerState() {
        return PlayerState.current();
    }

    public List<PlayerTrack> getQueue() {
        List<PlayerTrack> queue = new ArrayList<>();
        for (MusicTrack track : MusicServiceLocator.exoPlayerModel().getState().getTrackList()) {
            queue.add(new PlayerTrack(track));
        }
        return queue;
    }

    public float getPlaybackSpeed() {
        return AudioFacade.getPlaybackSpeed();
    }

    public LoopMode getLoopMode() {
        return AudioFacade.getRepeatMode();
    }

    public PlaybackContext getPlaybackContext() {
        return new PlaybackContext(MusicServiceLocator.exoPlayerModel().getState().getPlayingContext());
    }

    /** Plays or pauses the current track, unless its state forbids it (no track, a restricted one). */
    public void togglePlayPause() {
        if (getPlayerState().isActionAllowed(PlayerAction.playPause)) {
            AudioFacade.togglePlayPause();
        }
    }

    public void next() {
        AudioFacade.next();
    }

    /** The previous track; unless [force], a track played for more than 3 s starts over instead. */
    public void previous(boolean force) {
        if (!force && getPlayerState().getPosition() > RESTART_AFTER_MS) {
            AudioFacade.seekTo(0);
        } else {
            AudioFacade.previous();
        }
    }

    /** 15 seconds back. */
    public void rewind() {
        AudioFacade.rewind15();
    }

    /** 15 seconds on. */
    public void fastForward() {
        AudioFacade.forward15();
    }

    public void seekToPercent(int percent) {
        AudioFacade.seekTo(percent);
    }

    /** Where the playing of the queue started. */
    public static final class PlaybackContext {
        private final MusicPlaybackLaunchContext launchContext;

        public PlaybackContext(MusicPlaybackLaunchContext launchContext) {
            this.launchContext = launchContext;
        }

        public MusicPlaybackLaunchContext getLaunchContext() {
            return launchContext;
        }
    }
}
