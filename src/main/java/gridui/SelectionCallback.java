package gridui;

import com.vk.mediastore.MediaStoreEntry;

/** Hears a grid cell held down for its preview. */
public interface SelectionCallback {
    void onItemPreview(MediaStoreEntry entry);
}
