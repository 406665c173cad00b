package actions;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.vk.dto.common.DownloadingState;
import com.vk.dto.music.MusicTrack;
import com.vk.music.common.MusicPlaybackLaunchContext;
import com.vk.music.restriction.checker.RestrictionChecker;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Completable;

/**
 * What the user may do with a track: play it (unless restricted), download it with the system's
 * download manager and remove the download again.
 */
public class TrackActions {
    private static final Map<String, Long> downloads = new HashMap<>();
    private final RestrictionChecker checker;

    public TrackActions(RestrictionChecker checker) {
        this.checker = checker;
    }

    protected TrackActions(TrackActions other) {
        this.checker = other.checker;
    }

    public boolean isRestricted(MusicTrack track) {
        return track.isRestricted() || checker.isRestricted(track);
    }

    /** Fails with a {@link RestrictedException} for a track that may not be played from [launchContext]. */
    public Completable checkRestriction(MusicTrack track, MusicPlaybackLaunchContext launchContext) {
        return isRestricted(track) ? Completable.error(new RestrictedException(track, launchContext)) : Completable.complete();
    }

    public void download(Context context, MusicTrack track) {
        if (track.getUrl() == null || isRestricted(track)) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(track.getUrl()))
                .setTitle(track.getArtist() + " - " + track.getTitle())
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, track.getUniqueId() + ".mp3");
        downloads.put(track.getUniqueId(), manager(context).enqueue(request));
        track.downloadingState = new DownloadingState.Downloading(0);
    }

    /** Removes the track's download; [keepFile] leaves the file on the device. */
    public void removeDownload(Context context, MusicTrack track, boolean keepFile) {
        Long id = downloads.remove(track.getUniqueId());
        if (id != null && !keepFile) {
            manager(context).remove(id);
        }
        track.downloadingState = DownloadingState.NotDownloaded.INSTANCE;
    }

    private static DownloadManager manager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** The track may not be played here. */
    public static final class RestrictedException extends Exception {
        public RestrictedException(MusicTrack track, MusicPlaybackLaunchContext launchContext) {
            super("track " + track.getUniqueId() + " is restricted in " + launchContext.getSource());
        }
    }
}
