/*
 * Shows a photo list as one RecyclerView whose rows come from an ordered list of items, each
 * spanning some rows: a Range spans photos of the fragment's photos list, a nested adapter spans
 * all its rows, and any other item spans one row. Every lookup by position walks the items from
 * the start, subtracting row counts until the position falls inside one item. View type, holder
 * creation and binding all follow that walk.
 */
package com.syvitix.android.fragments.photos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo grid in sections: the adapter shows its items in order, each a SectionHeader (a title
 * row), a Range (the photos of the list from its start, at most its count of them), a LoadingItem
 * (a progress row) or another adapter (its rows in place).
 */
public abstract class SectionedPhotoListFragment extends PhotoListFragment {

    /**
     * View types of this adapter's own rows; a nested adapter's rows report that adapter's own
     * view types instead.
     */
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_LOADING = 2;

    public final List<Section> sections = new ArrayList<>();
    /**
     * The one adapter instance, handed to the list by createAdapter, so items added here are what
     * the list shows.
     */
    public final SectionedAdapter adapter = new SectionedAdapter();

    public static class Section {
        public String title;
        public SectionHeader header;
        public int start;
        public int end;
        public Range range;
    }

    /**
     * A run of photos from index start; the rows it shows are cut short at the end of the photos
     * list.
     */
    public static class Range {
        public final int start;
        public final int count;

        public Range(int start, int count) {
            this.start = start;
            this.count = count;
        }
    }

    public static class SectionHeader {
        public final String title;

        public SectionHeader(String title) {
            this.title = title;
        }
    }

    public static class LoadingItem {
    }

    public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Object> items = new ArrayList<>();

        public void clear() {
            items.clear();
            // Clearing and adding both report a full change, since the row positions of all later
            // items may shift.
            notifyDataSetChanged();
        }

        public void addItem(Object item) {
            items.add(item);
            notifyDataSetChanged();
        }

        /**
         * Rows an item spans. For a Range it is count clipped to the photos after start: with 25
         * photos, Range(10, 30) spans min(30, 15) = 15 rows, and Range(30, 5) gives min(5, -5),
         * raised to 0, so it shows nothing.
         */
        private int rowsOf(Object item) {
            if (item instanceof Range) {
                Range range = (Range) item;
                return Math.max(0, Math.min(range.count, photos.size() - range.start));
            }
            if (item instanceof RecyclerView.Adapter) {
                return ((RecyclerView.Adapter<?>) item).getItemCount();
            }
            return 1;
        }

        /** The item that shows the row at [position], with the row's place within it in [offset][0]. */
        private Object itemAt(int position, int[] offset) {
            // E.g. items [header, Range(0, 3), loading] at position 3: the header spans 1, so the
            // position becomes 2, which is below the Range's 3 rows, giving the Range with offset
            // 2. A position at or past the total row count runs out of items and throws.
            for (Object item : items) {
                int rows = rowsOf(item);
                if (position < rows) {
                    offset[0] = position;
                    return item;
                }
                position -= rows;
            }
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getItemCount() {
            int count = 0;
            for (Object item : items) {
                count += rowsOf(item);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            int[] offset = new int[1];
            Object item = itemAt(position, offset);
            if (item instanceof Range) {
                return TYPE_PHOTO;
            }
            if (item instanceof SectionHeader) {
                return TYPE_HEADER;
            }
            // A nested adapter's row keeps its own view type, looked up at the row's offset within
            // it.
            if (item instanceof RecyclerView.Adapter) {
                return ((RecyclerView.Adapter<?>) item).getItemViewType(offset[0]);
            }
            return TYPE_LOADING;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_PHOTO) {
                return new PhotoHolder(parent);
            }
            if (viewType == TYPE_HEADER || viewType == TYPE_LOADING) {
                // Header and loading rows only inflate a layout, unattached so that the
                // RecyclerView adds the view itself; the empty anonymous subclass is needed
                // because ViewHolder is abstract.
                int layout = viewType == TYPE_HEADER ? R.layout.photo_list_section_header : R.layout.photo_list_loading;
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
                };
            }
            // Any other type came from a nested adapter: the first adapter whose first row has
            // that type creates the holder, so only each adapter's first row is checked.
            for (Object item : items) {
                if (item instanceof RecyclerView.Adapter && ((RecyclerView.Adapter<?>) item).getItemCount() > 0
                        && ((RecyclerView.Adapter<?>) item).getItemViewType(0) == viewType) {
                    return ((RecyclerView.Adapter<?>) item).onCreateViewHolder(parent, viewType);
                }
            }
            throw new IllegalArgumentException("No row of type " + viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int[] offset = new int[1];
            Object item = itemAt(position, offset);
            // A Range row binds photo index start plus offset, e.g. Range(10, 5) at offset 2 binds
            // photo 12; a LoadingItem row matches no branch and binds nothing.
            if (item instanceof Range) {
                ((PhotoHolder) holder).bind(((Range) item).start + offset[0]);
            } else if (item instanceof SectionHeader) {
                ((TextView) holder.itemView.findViewById(R.id.title)).setText(((SectionHeader) item).title);
            } else if (item instanceof RecyclerView.Adapter) {
                ((RecyclerView.Adapter<RecyclerView.ViewHolder>) item).onBindViewHolder(holder, offset[0]);
            }
        }

        public boolean isPhotoRow(int position) {
            // The count check comes first, so a position past the end gives false rather than the
            // exception itemAt throws.
            return position < getItemCount() && itemAt(position, new int[1]) instanceof Range;
        }
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter() {
        return adapter;
    }

    @Override
    public boolean isPhotoRow(int position) {
        return adapter.isPhotoRow(position);
    }
}
