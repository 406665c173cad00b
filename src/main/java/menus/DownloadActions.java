package menus;

import android.content.Context;

import actions.TrackActions;

import com.vk.dto.music.MusicTrack;

import events.TrackUpdatedEvent;

import musicbridge.MusicBridge;

/** The track actions of a download button: each change of a download is told to the music's track events. */
public final class DownloadActions extends TrackActions {
    private final TrackActions actions;

    public DownloadActions(TrackActions actions) {
        super(actions);
        this.actions = actions;
    }

    @Override
    public void download(Context context, MusicTrack track) {
        actions.download(context, track);
        MusicBridge.Events.trackEvents.post(new TrackUpdatedEvent(track));
    }

    @Override
    public void removeDownload(Context context, MusicTrack track, boolean keepFile) {
        actions.removeDownload(context, track, keepFile);
        MusicBridge.Events.trackEvents.post(new TrackUpdatedEvent(track));
    }
}
