/*
 * Keeps its own list of queue items, replaced whole by setItems, and draws each row from it. The
 * selected row is found at bind time by comparing the player model's current track with each
 * item's uid. getItems returns the live list itself, so a caller that reorders it changes what the
 * rows show without making a new copy.
 */
package com.vk.music.ui.track;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.syvitix.android.audio.player.PlayerTrack;
import com.vk.dto.music.MusicTrack;
import com.vk.im.R;
import com.vk.music.model.PlayerModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The rows of the player's queue: title and artist, the current track selected. A tap on a row goes
 * to [onClick], on its menu button to [onMenuClick].
 */
public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.Holder> {
    private final PlayerModel model;
    private final Function2<View, PlayerTrack, Unit> onClick;
    private final Function2<View, PlayerTrack, Unit> onMenuClick;
    /**
     * setItems copies the tracks into this list, so later changes to the caller's list don't reach
     * the rows.
     */
    private final List<PlayerTrack> items = new ArrayList<>();

    public TrackListAdapter(PlayerModel model, Function2<View, PlayerTrack, Unit> onClick, Function2<View, PlayerTrack, Unit> onMenuClick) {
        this.model = model;
        this.onClick = onClick;
        this.onMenuClick = onMenuClick;
    }

    public void setItems(List<PlayerTrack> tracks) {
        items.clear();
        // A null list empties the queue instead of failing.
        if (tracks != null) {
            items.addAll(tracks);
        }
        // Every row rebinds, which also refreshes which row is marked as current.
        notifyDataSetChanged();
    }

    /** The shown queue; a drag reorders it in place. */
    public List<PlayerTrack> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.music_player_queue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PlayerTrack item = items.get(position);
        MusicTrack track = item.getTrack();
        MusicTrack current = model.getCurrentTrack();
        holder.title.setText(track.getTitle());
        holder.artist.setText(track.getArtist());
        // With no current track no row is selected. A change of current track only shows once the
        // rows rebind, for example after setItems.
        holder.itemView.setSelected(current != null && current.getUniqueId().equals(item.uid));
        // The listeners capture the item of this bind, so a recycled holder reports the track it
        // shows now.
        holder.itemView.setOnClickListener(v -> onClick.invoke(v, item));
        holder.menu.setOnClickListener(v -> onMenuClick.invoke(v, item));
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView artist;
        final View menu;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            artist = view.findViewById(R.id.artist);
            menu = view.findViewById(R.id.audio_menu);
        }
    }
}
