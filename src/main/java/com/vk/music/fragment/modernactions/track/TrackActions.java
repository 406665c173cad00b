/*
 * Builds a track's menu as a plain dialog. Builder holds the item, a function from it to its
 * MusicTrack, and the flags set before show. show gathers the fitting actions, returns without a
 * dialog when none fit, titles the dialog with the track's title, and passes the picked action
 * with the item to the listener.
 */
package com.vk.music.fragment.modernactions.track;

import android.app.Activity;
import android.app.AlertDialog;

import com.syvitix.android.im.ImAttachDelegate;
import com.vk.dto.music.MusicTrack;
import com.vk.im.R;
import com.vk.music.fragment.modernactions.MusicAction;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** The menu of a track: the actions that fit it, each handed to the listener when picked. */
public final class TrackActions {
    /**
     * Never instantiated; menus are made through Builder.
     */
    private TrackActions() {
    }

    public static final class Builder<T> {
        private final String source;
        private final T item;
        /**
         * Maps the item to the track whose title heads the dialog, so T may be any type that
         * carries a track.
         */
        private final Function1<T, MusicTrack> toTrack;
        private boolean inQueue;
        private ImAttachDelegate imDelegate;

        public Builder(String source, T item, Function1<T, MusicTrack> toTrack) {
            this.source = source;
            this.item = item;
            this.toTrack = toTrack;
        }

        /** The track is in the player's queue, so the menu offers to take it out. */
        public Builder<T> setInQueue(boolean inQueue) {
            this.inQueue = inQueue;
            return this;
        }

        public Builder<T> setImDelegate(ImAttachDelegate imDelegate) {
            this.imDelegate = imDelegate;
            return this;
        }

        public void show(Activity activity, final MusicAction.Listener<T> listener) {
            final List<MusicAction> actions = new ArrayList<>();
            // Starts false, so without setInQueue(true) this action is left out.
            if (inQueue) {
                actions.add(new MusicAction(R.id.music_action_remove_from_current_playlist, R.string.music_action_remove_from_queue));
            }
            // With no fitting action, nothing is shown and the listener is never called.
            if (actions.isEmpty()) {
                return;
            }
            CharSequence[] titles = new CharSequence[actions.size()];
            // Titles are resource ids resolved through the activity, kept in list order so the
            // dialog's index maps back to its action.
            for (int i = 0; i < titles.length; i++) {
                titles[i] = activity.getString(actions.get(i).getTitle());
            }
            new AlertDialog.Builder(activity)
                    .setTitle(toTrack.invoke(item).getTitle())
                    .setItems(titles, (dialog, which) -> listener.onActionClick(actions.get(which), item))
                    .show();
        }
    }
}
