/*
 * Lets the user pick an audio track, or a playlist returned from another screen, as an attachment
 * for a peer. Tracks load page by page. First pages come from an audio page request and also
 * record how many leading tracks belong to the owner; extra pages come from an owner audio
 * request. One player is handed to every track holder: clicks play the chosen track within the
 * current list, and player callbacks store the play state, drive the progress bar and refresh the
 * list. Peer id, title and pin permission travel through arguments written by the Builder and read
 * in onCreate. A listener on the activity's lifecycle handler turns a returned playlist into this
 * fragment's result.
 */
package com.vk.attachpicker.fragment;

import adapter.TrackClickListener;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.common.VkPaginationList;
import com.vk.attachpicker.base.BaseAttachPickerFragment;
import com.vk.core.extensions.ViewExtKt;
import com.vk.core.widget.LifecycleHandler;
import com.vk.dto.common.data.VKList;
import com.vk.dto.common.id.UserId;
import com.vk.dto.music.MusicTrack;
import com.vk.dto.music.Playlist;
import com.vk.lists.PaginationHelper;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.music.common.MusicPlaybackLaunchContext;
import com.vk.music.player.PlayState;
import com.vk.music.player.PlaybackTrack;
import com.vk.music.player.TrackPlayInfo;

import config.ConfigurationChangeListener;

import holders.MusicHeaderHolder;
import holders.MusicTrackHolder;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import music.MusicDependencies;

import com.vk.dto.common.PeerIdUtils;

import player.PlayRequest;
import player.PlayerController;
import com.vk.music.player.PlayerModel;

import requests.AudioPageRequest;
import requests.OwnerAudioRequest;

import com.vk.im.R;

import results.ActivityResultListener;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import pickeradapter.SelectionState;

public final class AttachMusicFragment extends BaseAttachPickerFragment<MusicTrack, MusicTrackHolder> {
    public static final Companion Companion = new Companion(null);
    /**
     * Reacts only to request code 23 paired with result code 22, and only when the intent carries
     * a "playlist" extra. The playlist and its pin flag are copied into a fresh intent, with the
     * flag defaulting to false, and the picker finishes with RESULT_OK.
     */
    public final ActivityResultListener activityResultListener = new ActivityResultListener() {
        @Override
        public void onActivityResult(String str, int requestCode, int resultCode, Intent intent) {
            boolean hasExtra;
            if (requestCode == 23 && resultCode == 22) {
                if (intent != null) {
                    hasExtra = intent.hasExtra("playlist");
                } else {
                    hasExtra = false;
                }
                if (hasExtra) {
                    Playlist playlist = intent.getParcelableExtra("playlist");
                    boolean shouldPinAfterSend = intent.getBooleanExtra("isShouldPinAfterSend", false);
                    Intent putExtra = new Intent().putExtra("playlist", playlist).putExtra("isShouldPinAfterSend", shouldPinAfterSend);
                    AttachMusicFragment.this.finishWithResult(Activity.RESULT_OK, putExtra);
                }
            }
        }
    };
    /**
     * Starts as true but is always overwritten in onCreate, where a missing argument gives false.
     */
    public boolean canPinAttachment = true;
    public long peerId;
    /**
     * Null-checked on every use and cleared in onDestroyView, so player callbacks that arrive
     * after the view is gone do nothing to it.
     */
    public ProgressBar progressBar;
    public String peerTitle = "";
    public LifecycleHandler lifecycleHandler;
    /**
     * Created once per fragment instance, and the same instance is passed to every track holder,
     * so all rows share one playback state.
     */
    public final PlayerController player = MusicDependencies.Holder.instance.getPlayerFactory().create();
    /**
     * Holds the last state reported by the player, with null mapped to IDLE; onProgressChanged
     * reads it to ignore progress while idle or stopped.
     */
    public PlayState playState = PlayState.IDLE;
    /**
     * Maps an adapter position to a track index, builds a play request over the whole current item
     * list and starts playback. Positions that fall outside the list are ignored.
     */
    public final TrackClickListener trackClickListener = new TrackClickListener() {
        @Override
        public void onTrackClicked(int position, int action) {
            BaseAttachPickerFragment<MusicTrack, MusicTrackHolder>.PickerAdapter itemsAdapter = AttachMusicFragment.this.getPickerAdapter();
            List<MusicTrack> items = itemsAdapter != null ? itemsAdapter.getItems() : null;
            BaseAttachPickerFragment<MusicTrack, MusicTrackHolder>.PickerAdapter positionAdapter = AttachMusicFragment.this.getPickerAdapter();
            boolean z = false;
            // Clicks past the header row are shifted back by one to get the track index
            if (position > (positionAdapter != null ? positionAdapter.getHeaderPosition() : 0)) {
                BaseAttachPickerFragment<MusicTrack, MusicTrackHolder>.PickerAdapter headerAdapter = AttachMusicFragment.this.getPickerAdapter();
                if (headerAdapter != null && headerAdapter.hasHeader()) {
                    z = true;
                }
                BaseAttachPickerFragment<MusicTrack, MusicTrackHolder>.PickerAdapter footerAdapter;
                if (!z && (footerAdapter = AttachMusicFragment.this.getPickerAdapter()) != null) {
                    z = footerAdapter.hasFooter();
                }
            }
            final int indexToPlay = z ? position - 1 : position;
            // Action 0 is tagged as a list play; every other action is tagged as a preview.
            final MusicPlaybackLaunchContext musicPlaybackLaunchContext = action == 0 ? MusicPlaybackLaunchContext.ATTACH_LIST : MusicPlaybackLaunchContext.ATTACH_PREVIEW;
            if (items != null && (indexToPlay >= 0 && indexToPlay < items.size())) {
                MusicTrack track = items.get(indexToPlay);
                AttachMusicFragment.this.player.play(new PlayRequest(null, track, items, musicPlaybackLaunchContext, false, 0, null));
            }
        }
    };
    /**
     * Every player change rebuilds the list through updateList, so holders can redraw their play
     * or pause state.
     */
    public final PlayerModel.Listener playerListener = new PlayerModel.Listener() {
        @Override
        public void onParamsChanged() {
            AttachMusicFragment.this.updateList();
        }

        @Override
        public void onStateChanged(PlayState newState, TrackPlayInfo info) {
            AttachMusicFragment attachMusicFragment = AttachMusicFragment.this;
            PlayState state = PlayState.IDLE;
            if (newState != null) {
                state = newState;
            }
            attachMusicFragment.playState = state;
            // Resets the bar on IDLE or STOPPED. Later progress events are skipped in those
            // states, so the reset value stays until playback resumes.
            if (newState == PlayState.IDLE || newState == PlayState.STOPPED) {
                ProgressBar progressBar = AttachMusicFragment.this.progressBar;
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
            }
            AttachMusicFragment.this.updateList();
        }

        @Override
        public void onTrackListChanged(List<PlaybackTrack> list) {
            AttachMusicFragment.this.updateList();
        }

        @Override
        public void onProgressChanged(TrackPlayInfo info) {
            if (!(AttachMusicFragment.this.playState == PlayState.IDLE || AttachMusicFragment.this.playState == PlayState.STOPPED)) {
                ProgressBar progressBar = AttachMusicFragment.this.progressBar;
                if (progressBar != null && info != null) {
                    progressBar.setProgress(info.getProgress());
                }
            }
        }
    };

    /**
     * Applies the base class page mapper to a raw first-page response and casts the result.
     */
    public static final VkPaginationList mapMusicPage(Function1 pageMapper, VKList list) {
        return (VkPaginationList) pageMapper.invoke(list);
    }

    // On the first page, counts the leading tracks that belong to the owner
    public static final VkPaginationList countOwnedTracks(int offset, AttachMusicFragment fragment, VkPaginationList list) {
        if (offset == 0) {
            int ownedCount = 0;
            Iterator iterator = list.getItems().iterator();
            // Counting stops at the first track whose owner differs. Example: owners A, A, B, A
            // with fragment owner A gives 2. Later pages never change the count, because only
            // offset 0 is handled.
            while (iterator.hasNext() && Intrinsics.areEqual(((MusicTrack) iterator.next()).getOwnerId(), fragment.getOwnerId())) {
                ownedCount++;
            }
            BaseAttachPickerFragment<MusicTrack, MusicTrackHolder>.PickerAdapter adapter = fragment.getPickerAdapter();
            if (adapter != null) {
                adapter.setOwnItemsCount(ownedCount);
            }
        }
        return list;
    }

    /**
     * Same mapping as mapMusicPage, used for pages from the extra-items request.
     */
    public static final VkPaginationList mapNextMusicPage(Function1 pageMapper, VKList list) {
        return (VkPaginationList) pageMapper.invoke(list);
    }

    public boolean isGroupPeer() {
        return PeerIdUtils.isGroup(this.peerId);
    }

    @Override
    public String getSourceKey() {
        // Constant key for this picker source.
        return "mMusic";
    }

    @Override
    public String getAttachType() {
        // Attachment type string reported to the base picker.
        return "audio";
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        // Returns null when there is no parent. Otherwise the header gets the peer data and the
        // result listener, so a screen it opens can send its playlist back here.
        MusicHeaderHolder headerHolder;
        if (parent != null) {
            long id = this.peerId;
            String title = this.peerTitle;
            boolean canPin = this.canPinAttachment;
            LifecycleHandler handler = this.lifecycleHandler;
            headerHolder = new MusicHeaderHolder(parent, id, title, canPin, handler, this.activityResultListener);
        } else {
            headerHolder = null;
        }
        return headerHolder;
    }

    @Override
    public MusicTrackHolder createHolder(ViewGroup parent, int viewType, SelectionState<MusicTrack> adapter) {
        // Each row receives the click listener, this fragment and the shared player.
        return new MusicTrackHolder(parent, adapter, this.trackClickListener, this, this.player);
    }

    @Override
    public Observable<VkPaginationList<MusicTrack>> loadExtraItems(int offset, PaginationHelper pagingHelper) {
        // Uses the owner id and a fixed page size of 50 at the given offset. These pages skip the
        // owned-track count.
        OwnerAudioRequest request = new OwnerAudioRequest(getOwnerId(), 50, offset);
        Observable observable = request.toObservable();
        final Function1 pageMapper = getPageMapper();
        return observable.map(new Function<VKList, VkPaginationList>() {
            @Override
            public VkPaginationList apply(VKList list) {
                return AttachMusicFragment.mapNextMusicPage(pageMapper, list);
            }
        });
    }

    @Override
    public Observable<VkPaginationList<MusicTrack>> loadItems(final int offset, PaginationHelper pagingHelper) {
        final AttachMusicFragment attachMusicFragment;
        AudioPageRequest request;
        // Requests by the request owner id. The page size comes from the pagination helper, or is
        // 30 when the helper is null.
        request = new AudioPageRequest(getRequestOwnerId(), true, false, offset, pagingHelper != null ? pagingHelper.getPageSize() : 30, UserId.DEFAULT);
        Observable observable = request.toObservable();
        final Function1 pageMapper = getPageMapper();
        attachMusicFragment = this;
        return observable.map(new Function<VKList, VkPaginationList>() {
            @Override
            public VkPaginationList apply(VKList list) {
                return AttachMusicFragment.mapMusicPage(pageMapper, list);
            }
        }).map(new Function<VkPaginationList, VkPaginationList>() {
            @Override
            public VkPaginationList apply(VkPaginationList list) {
                return AttachMusicFragment.countOwnedTracks(offset, attachMusicFragment, list);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        RecyclerPaginatedView paginatedView = getPaginatedView();
        if (paginatedView != null) {
            RecyclerView recyclerView = paginatedView.getRecyclerView();
            if (recyclerView != null) {
                // First gathers every visible holder that implements the configuration listener,
                // then notifies them. After that the base class handles the change.
                ArrayList arrayList = new ArrayList();
                for (View child : ViewExtKt.getChildren(recyclerView)) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    ConfigurationChangeListener listener = holder instanceof ConfigurationChangeListener ? (ConfigurationChangeListener) holder : null;
                    if (listener != null) {
                        arrayList.add(listener);
                    }
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    ((ConfigurationChangeListener) it.next()).onConfigurationChanged(configuration);
                }
            }
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String title;
        String argTitle;
        // Arguments are read before super.onCreate so the peer fields are set before base setup
        // runs. A missing bundle leaves id 0, title "" and pinning false.
        Bundle arguments = getArguments();
        long id = 0;
        if (arguments != null) {
            long argId = arguments.getLong("peer_id");
            if (argId != 0) {
                id = argId;
            }
        }
        this.peerId = id;
        Bundle arguments2 = getArguments();
        if (arguments2 != null) {
            argTitle = arguments2.getString("peer_title");
        } else {
            argTitle = null;
        }
        if (argTitle != null) {
            title = argTitle;
        } else {
            title = "";
        }
        this.peerTitle = title;
        boolean canPin = false;
        Bundle arguments3 = getArguments();
        if (arguments3 != null) {
            canPin = arguments3.getBoolean("can_pin_attachment");
        }
        this.canPinAttachment = canPin;
        super.onCreate(savedInstanceState);
        // Installs a lifecycle handler on the host activity and registers the result listener on
        // it. onDestroy removes the listener again, so it must not be skipped.
        LifecycleHandler handler = LifecycleHandler.install(requireActivity());
        this.lifecycleHandler = handler;
        handler.addListener(this.activityResultListener);
    }

    @Override
    public void onDestroy() {
        LifecycleHandler lifecycleHandler = this.lifecycleHandler;
        // Relies on onCreate having set the handler; a fragment destroyed without onCreate would
        // hit a null handler here.
        lifecycleHandler.removeListener(this.activityResultListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The player listener is removed before release, so no callbacks reach this fragment after
        // its view is torn down.
        this.progressBar = null;
        this.player.removeListener(this.playerListener);
        this.player.release();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Integer.MIN_VALUE is the platform's default stream marker, which hands the volume keys
        // back to the activity's default behaviour.
        requireActivity().setVolumeControlStream(Integer.MIN_VALUE);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stream 3 is the music stream, so the volume keys control playback volume while this
        // picker is resumed.
        requireActivity().setVolumeControlStream(3);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listens to the player from view creation until onDestroyView removes the listener.
        this.player.addListener(this.playerListener, true);
        setEmptyText(R.string.attach_music_empty);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the transition to visible matters. Each header holder currently attached to the
        // list is told it was shown.
        if (isVisibleToUser) {
            RecyclerPaginatedView paginatedView = getPaginatedView();
            if (paginatedView != null) {
                RecyclerView recyclerView = paginatedView.getRecyclerView();
                if (recyclerView != null) {
                    ArrayList arrayList = new ArrayList();
                    for (View child : ViewExtKt.getChildren(recyclerView)) {
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                        MusicHeaderHolder headerHolder = holder instanceof MusicHeaderHolder ? (MusicHeaderHolder) holder : null;
                        if (headerHolder != null) {
                            arrayList.add(headerHolder);
                        }
                    }
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        ((MusicHeaderHolder) it.next()).onShown();
                    }
                }
            }
        }
    }

    /**
     * Writes the same argument keys that onCreate reads back.
     */
    public static final class Builder extends BaseAttachPickerFragment.Builder {
        public Builder() {
            super(AttachMusicFragment.class);
        }

        public final Builder setPeerId(long id) {
            this.args.putLong("peer_id", id);
            return this;
        }

        public final Builder setPeerTitle(String title) {
            this.args.putString("peer_title", title);
            return this;
        }

        public final Builder setCanPinAttachment(boolean canPin) {
            this.args.putBoolean("can_pin_attachment", canPin);
            return this;
        }
    }

    /**
     * Holds no state. The marker constructor just delegates to the empty one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
