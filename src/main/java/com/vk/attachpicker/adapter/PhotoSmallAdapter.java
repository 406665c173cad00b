/*
 * RecyclerView adapter for a gallery grid of media entries, with an optional leading row that is
 * either a placeholder header or a camera, live or add button header. The show flags decide which
 * leading row setEntries inserts and which view type position 0 gets, so they must be set before
 * setEntries to take effect. Binding reads each entry's selection index from the PickerSelector,
 * and three injected factories build holders for view types 0, 1 and 2. Helpers find the first
 * media entry and report selected positions counted from it.
 */
package com.vk.attachpicker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.attachpicker.PickerSelector;
import com.vk.attachpicker.configuration.GalleryHeaderButtonStyle;
import com.vk.lists.ListPaginator;
import com.vk.mediastore.system.MediaStoreEntry;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import common.CollectionUtils;
import common.ConstructorMarker;
import common.GalleryCallbacks;
import common.HeaderHolder;
import common.ItemsAdapter;
import common.MediaHolder;
import common.PlaceholderHolder;
import common.Provider;
import common.StateFactory;
import common.ViewHolderFactory;

public final class PhotoSmallAdapter extends ItemsAdapter<Object, RecyclerView.ViewHolder> implements ListPaginator.Listener {

    public static final Companion Companion = new Companion(null);
    public final GalleryCallbacks callbacks;
    public final GalleryHeaderButtonStyle buttonStyle;
    public final StateFactory<ViewGroup, GalleryCallbacks, PlaceholderHolder> holderFactory;
    public final Provider<MediaHolder> fallbackHolderFactory;
    public final PickerSelector selector;
    public final int spanCount;
    public final ViewHolderFactory viewHolderFactory;
    /**
     * These flags are read by setEntries, getItemViewType and header binding. Their setters do not
     * notify the adapter, so changes show up only on the next bind or setEntries.
     */
    public boolean showLiveButton;
    public boolean showAddButton;
    public boolean showCameraButton;
    public boolean showHeader;

    public PhotoSmallAdapter(PickerSelector galleryEvents, ViewHolderFactory viewHolderFactory, int spanCount, GalleryCallbacks callbacks, GalleryHeaderButtonStyle buttonStyle, StateFactory<? super ViewGroup, ? super GalleryCallbacks, ? extends PlaceholderHolder> holderFactory, Provider<? extends MediaHolder> fallbackHolderFactory) {
        this.selector = galleryEvents;
        this.viewHolderFactory = viewHolderFactory;
        this.spanCount = spanCount;
        this.callbacks = callbacks;
        this.buttonStyle = buttonStyle;
        this.holderFactory = (StateFactory<ViewGroup, GalleryCallbacks, PlaceholderHolder>) holderFactory;
        this.fallbackHolderFactory = (Provider<MediaHolder>) fallbackHolderFactory;
        // With stable ids, RecyclerView matches rows across updates by getItemId, so that method's
        // results affect animations and rebinding.
        setHasStableIds(true);
    }

    public final boolean isCameraShown() {
        // The live flag counts as a camera, so either flag makes setEntries insert the button
        // header.
        return showCameraButton || showLiveButton;
    }

    public final boolean isAddButtonShown() {
        return showAddButton;
    }

    public final void setShowCameraButton(boolean show) {
        this.showCameraButton = show;
    }

    public final void setShowLiveButton(boolean show) {
        this.showLiveButton = show;
    }

    public final void setShowAddButton(boolean show) {
        this.showAddButton = show;
    }

    public final void setEntries(List<? extends MediaStoreEntry> list) {
        if (list == null) {
            return;
        }
        // Copies the input so that inserting the leading row does not change the caller's list. A
        // null list leaves the current items unchanged.
        ArrayList entries = new ArrayList(list);
        // showHeader takes priority. For example, with showHeader and showAddButton both true,
        // only PlaceholderItem.Defaults.HEADER is inserted.
        if (showHeader) {
            entries.add(0, PlaceholderItem.Defaults.HEADER);
        } else if (isCameraShown() || showAddButton) {
            entries.add(0, HeaderItem.INSTANCE);
        }
        itemList.setItems(entries);
    }

    public final void setShowHeader(boolean show) {
        this.showHeader = show;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes an empty payload list, which the overload treats as a full bind that also calls
        // prepareEntry.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof MediaHolder) {
            MediaHolder mediaHolder = (MediaHolder) holder;
            MediaStoreEntry entry = (MediaStoreEntry) getItem(position);
            // The selection index from the selector goes to the holder unchanged.
            int selectedOrder = selector.getSelectionIndex(entry);
            // The first Boolean payload, if any, is passed on to the holder
            Boolean payloadFlag = null;
            for (Object element : payloads) {
                if (element instanceof Boolean) {
                    payloadFlag = (Boolean) element;
                    break;
                }
            }
            boolean selectedChanged = payloadFlag != null ? payloadFlag.booleanValue() : false;
            // prepareEntry runs only on full binds. Partial updates that carry payloads only
            // rebind selection.
            if (payloads.isEmpty()) {
                mediaHolder.prepareEntry(entry);
            }
            mediaHolder.bind(entry, selectedOrder, selectedChanged);
        } else if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind(showCameraButton, showLiveButton, showAddButton);
        } else if (holder instanceof PlaceholderHolder) {
            ((PlaceholderHolder) holder).bind((PlaceholderItem) getItem(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // View type 0 is the button header from viewHolderFactory and 1 is a placeholder from
        // holderFactory. Every other value gets a media holder from the fallback provider.
        switch (viewType) {
            case 0:
                return viewHolderFactory.createViewHolder(context, spanCount, callbacks, buttonStyle);
            case 1:
                return holderFactory.invoke(parent, callbacks);
            default:
                return fallbackHolderFactory.invoke();
        }
    }

    @Override
    public void clear() {
        itemList.clear();
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    public final Object getItemAt(int position) {
        return getItem(position);
    }

    /**
     * Returns the index of the first MediaStoreEntry, or -1 when there is none. For example,
     * [HeaderItem, e1, e2] gives 1.
     */
    public final int indexOfFirstEntry() {
        int i = 0;
        for (Object item : itemList.getList()) {
            if (item instanceof MediaStoreEntry) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Also stops at a PlaceholderItem, so with the placeholder header present this returns 0.
     */
    public final int indexOfFirstEntryOrHeader() {
        int i = 0;
        for (Object item : itemList.getList()) {
            if (item instanceof MediaStoreEntry || item instanceof PlaceholderItem) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Positions are counted from the first entry. For example, in [HeaderItem, e1, e2, e3] with e2
     * and e3 selected, list indexes 2 and 3 minus 1 give [1, 2].
     */
    public final List<Integer> getSelectedPositions() {
        List<Integer> result = new ArrayList<>();
        int i = 0;
        for (Object item : itemList.getList()) {
            int position = i + 1;
            // Guards the int counter against wrapping negative by calling
            // CollectionUtils.throwIndexOverflow.
            if (i < 0) {
                CollectionUtils.throwIndexOverflow();
            }
            if ((item instanceof MediaStoreEntry) && selector.isSelected((MediaStoreEntry) item)) {
                result.add(Integer.valueOf(i - indexOfFirstEntry()));
            }
            i = position;
        }
        return result;
    }

    @Override
    public boolean isEmpty() {
        return itemList.getList().isEmpty();
    }

    @Override
    public int getItemCount() {
        return size();
    }

    @Override
    public long getItemId(int position) {
        // A media entry with a Uri gets that Uri's hashCode as its id. Headers, placeholders and
        // entries without a Uri all share id 1.
        Object item = getItem(position);
        MediaStoreEntry mediaEntry = item instanceof MediaStoreEntry ? (MediaStoreEntry) item : null;
        if (mediaEntry != null) {
            Uri uri = mediaEntry.getUri();
            if (uri != null) {
                return uri.hashCode();
            }
        }
        return 1L;
    }

    public final List<Object> getItems() {
        return itemList.getList();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 whenever any button flag is set, whatever item sits there.
        // Otherwise a PlaceholderItem gives 1 and anything else gives 2, including out-of-range
        // positions, because getOrNull returns null for them.
        if (position == 0 && (isCameraShown() || showAddButton)) {
            return 0;
        }
        return CollectionsKt.getOrNull(itemList.getList(), position) instanceof PlaceholderItem ? 1 : 2;
    }

    public final void setMediaItems(List<? extends MediaStoreEntry> items) {
        if (items == null) {
            return;
        }
        // Replaces every item with the given entries and inserts no leading row, unlike
        // setEntries.
        itemList.setAll((List<Object>) (List) items);
    }

    /**
     * Builds a new list holding only the media entries and drops header and placeholder items.
     */
    public final ArrayList<MediaStoreEntry> getMediaEntries() {
        Iterable<Object> items = itemList.getList();
        ArrayList<MediaStoreEntry> entries = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof MediaStoreEntry) {
                entries.add((MediaStoreEntry) item);
            }
        }
        return entries;
    }

    /**
     * Three preview kinds. allValues returns a new array of them in declaration order.
     */
    public enum PreviewType {
        Default,
        Long,
        Short;

        public static final PreviewType[] allValues() {
            return new PreviewType[]{Default, Long, Short};
        }
    }

    /**
     * Marker object placed at index 0 by setEntries to stand for the button header row.
     */
    public static final class HeaderItem {
        public static final HeaderItem INSTANCE = new HeaderItem();
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(ConstructorMarker $constructor_marker) {
            this();
        }
    }
}
