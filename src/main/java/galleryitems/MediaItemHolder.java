/*
 * Wraps one thumbnail view and remembers the entry last bound to it, so callers can later ask
 * which media the cell shows. Binding passes the entry's index in the selection, or -1 when no
 * selection is given.
 */
package galleryitems;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.attachpicker.MediaSelection;
import com.vk.attachpicker.widget.MediaStoreItemSmallView;
import com.vk.mediastore.MediaStoreEntry;

/** A media cell of the gallery's grid. */
public class MediaItemHolder extends RecyclerView.ViewHolder {
    public final MediaStoreItemSmallView thumbView;
    private MediaStoreEntry boundItem;

    public MediaItemHolder(MediaStoreItemSmallView view) {
        super(view);
        this.thumbView = view;
    }

    public void bind(MediaStoreEntry entry, MediaSelection selection) {
        boundItem = entry;
        thumbView.bind(entry, selection != null ? selection.indexOf(entry) : -1);
    }

    public MediaStoreEntry getBoundItem() {
        return boundItem;
    }
}
