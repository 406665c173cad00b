package adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import profileitems.SkeletonItem;
import skeletons.BaseSkeletonHolder;

/**
 * The placeholder rows of a loading profile: each row binds its item; a subclass makes the row's
 * holder for its view type.
 */
public abstract class SkeletonAdapter extends RecyclerView.Adapter<BaseSkeletonHolder<SkeletonItem>> {
    private final List<SkeletonItem> items = new ArrayList<>();

    public void setItems(List<SkeletonItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BaseSkeletonHolder<SkeletonItem> holder, int position) {
        holder.bind(items.get(position));
    }
}
