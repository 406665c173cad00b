package com.vk.music;

import android.text.TextUtils;

import com.vk.music.common.MusicPlaybackLaunchContext;
import com.vk.music.stats.LaunchContext;

/**
 * Where the player's queue came from: the source of the app player's launch context, with the
 * playlist, owner and title when the queue is one of theirs.
 */
public final class PlayerRefer implements LaunchContext {
    public static final PlayerRefer EMPTY = new PlayerRefer(MusicPlaybackLaunchContext.NONE.getSource(), 0, 0, null, null);
    public static final PlayerRefer MAIN_TAB = new PlayerRefer("main_tab", 0, 0, null, null);

    private final String source;
    private final int playlistId;
    private final long ownerId;
    private final String ownerName;
    private final String title;

    public PlayerRefer(String source, int playlistId, long ownerId, String ownerName, String title) {
        this.source = source;
        this.playlistId = playlistId;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.title = title;
    }

    /** The refer of the app player's [context]: EMPTY for none, MAIN_TAB for the main tab. */
    public static PlayerRefer of(MusicPlaybackLaunchContext context) {
        if (context == null || context.equals(MusicPlaybackLaunchContext.NONE)) {
            return EMPTY;
        }
        if (MAIN_TAB.source.equals(context.getSource())) {
            return MAIN_TAB;
        }
        return new PlayerRefer(context.getSource(), 0, 0, null, null);
    }

    public PlayerRefer withSource(String source) {
        return new PlayerRefer(source, playlistId, ownerId, ownerName, title);
    }

    @Override
    public String getActionSource() {
        return source;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }
}
