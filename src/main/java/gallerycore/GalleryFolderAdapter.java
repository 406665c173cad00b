/*
 * Feeds a spinner's dropdown with media folders: setItems copies the entries into the adapter's
 * own list and notifies the spinner, and each row reuses or inflates the platform dropdown
 * TextView.
 */
package gallerycore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vk.mediastore.system.AlbumEntry;

import java.util.ArrayList;
import java.util.List;

/** The folder spinner's rows: each folder's name and how many media it holds. */
public class GalleryFolderAdapter extends BaseAdapter {
    private final List<AlbumEntry> folders = new ArrayList<>();

    public void setItems(List<AlbumEntry> items) {
        // Clearing before adding replaces the old folders, and later changes to the caller's list
        // do not reach the adapter.
        folders.clear();
        folders.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public AlbumEntry getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return folders.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        AlbumEntry folder = folders.get(position);
        // A folder named Camera with 42 items shows as "Camera (42)".
        view.setText(folder.getName() + " (" + folder.getItems().size() + ")");
        return view;
    }
}
