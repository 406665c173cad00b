/*
 * Feeds a RecyclerView grid with a list of media entries. In multiselect mode one camera cell
 * comes first. Every adapter position is shifted by getHeaderCount(), so in multiselect mode
 * position 0 is the camera row and media start at position 1. Media cells are MediaItemHolders
 * bound against the shared selection, and the camera cell passes its click to the listener's
 * onCameraClick.
 */
package gallerycore;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.attachpicker.MediaSelection;
import com.vk.attachpicker.widget.MediaStoreItemSmallView;
import com.vk.core.util.Screen;
import com.vk.im.R;
import com.vk.mediastore.MediaStoreEntry;

import java.util.ArrayList;
import java.util.List;

import galleryitems.MediaItemHolder;

/**
 * The gallery's grid: the media of the chosen folder, each with its number in the pick; in
 * multiselect mode a full-width camera row heads it.
 */
public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CAMERA = 1;
    public static final int TYPE_MEDIA = 2;

    /** What the gallery's controls ask for. */
    public interface Listener {
        void onBackAction();

        void onConfirmAction();

        void onCameraClick();
    }

    private final MediaSelection selection;
    private final Listener listener;
    private final ArrayList<MediaStoreEntry> entries = new ArrayList<>();
    private boolean multiselect;

    public MediaGridAdapter(MediaSelection selection, Listener listener) {
        this.selection = selection;
        this.listener = listener;
    }

    public boolean isMultiselect() {
        return multiselect;
    }

    public void setMultiselect(boolean multiselect) {
        this.multiselect = multiselect;
    }

    /**
     * Always 0 or 1. setMultiselect does not notify the adapter, so a caller must refresh the grid
     * after changing the mode.
     */
    public int getHeaderCount() {
        return multiselect ? 1 : 0;
    }

    public void setItems(List<? extends MediaStoreEntry> items) {
        entries.clear();
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the grid until setItems runs again.
        entries.addAll(items);
        notifyDataSetChanged();
    }

    public ArrayList<MediaStoreEntry> getEntries() {
        return entries;
    }

    public MediaStoreEntry getItemAt(int index) {
        // Takes an index into the entries, not an adapter position. An index out of range,
        // negative ones included, gives null instead of throwing.
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    public int getItemCount() {
        // With 5 entries in multiselect mode the grid has 6 positions: the camera row at 0 and the
        // entries at 1 to 5.
        return entries.size() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the camera row, and only while multiselect is on.
        return position < getHeaderCount() ? TYPE_CAMERA : TYPE_MEDIA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAMERA) {
            TextView camera = new TextView(parent.getContext());
            camera.setId(R.id.posting_gallery_camera);
            camera.setText(R.string.posting_gallery_camera);
            int padding = Screen.dp(16);
            camera.setPadding(padding, padding, padding, padding);
            camera.setOnClickListener(v -> listener.onCameraClick());
            // The camera row is never bound, so a bare anonymous holder wraps the TextView.
            return new RecyclerView.ViewHolder(camera) {
            };
        }
        return new MediaItemHolder(new MediaStoreItemSmallView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Camera holders fail this check and stay as they were created. For media the header count
        // is subtracted, so position 3 in multiselect mode binds entry 2.
        if (holder instanceof MediaItemHolder) {
            ((MediaItemHolder) holder).bind(entries.get(position - getHeaderCount()), selection);
        }
    }
}
