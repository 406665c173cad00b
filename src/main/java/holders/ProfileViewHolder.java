/*
 * Builds a user's list row or grid cell on the base holder's click handling, and fills in the name
 * and subtitle each time the base bind calls onBind. The two factories differ only in the layout
 * they inflate.
 */
package holders;

import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.dto.user.UserProfile;
import com.vk.im.R;

/**
 * A user's row (list) or cell (grid): the name, and the city or online state under it.
 */
public class ProfileViewHolder<T extends UserProfile> extends ProfileItemHolder<T> {

    private final TextView nameView;
    private final TextView subtitleView;

    /**
     * The views are looked up once, after the base constructor has inflated the layout, so each
     * rebind only sets text.
     */
    public ProfileViewHolder(int layout, ViewGroup parent) {
        super(layout, parent);
        nameView = itemView.findViewById(R.id.profile_item_name);
        subtitleView = itemView.findViewById(R.id.profile_item_subtitle);
    }

    public static <T extends UserProfile> ProfileViewHolder<T> createList(ViewGroup parent) {
        return new ProfileViewHolder<>(R.layout.profile_list_item, parent);
    }

    public static <T extends UserProfile> ProfileViewHolder<T> createGrid(ViewGroup parent) {
        return new ProfileViewHolder<>(R.layout.profile_grid_item, parent);
    }

    @Override
    public void onBind(T profile) {
        nameView.setText(profile.fullName);
        // An offline profile gets an empty subtitle, which also clears text left over from the
        // item a recycled row showed before.
        subtitleView.setText(profile.online ? itemView.getContext().getString(R.string.profile_item_online) : "");
    }
}
