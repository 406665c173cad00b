package holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.dto.user.UserProfile;
import com.vk.im.R;

import listeners.ItemListener;

/**
 * A list row of a user or community: its name (R.id.user_name) and an action button
 * (R.id.user_action). A tap on the row goes to the click listener, a tap on the button to the
 * action listener; a button without a listener is hidden.
 */
public class UserHolder<T extends UserProfile> extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final View actionView;
    private ItemListener<T> actionListener;
    private ItemListener<T> clickListener;
    private T item;
    private boolean withAction = true;

    public UserHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.user_name);
        actionView = itemView.findViewById(R.id.user_action);
        itemView.setOnClickListener(v -> {
            if (clickListener != null && item != null) {
                clickListener.onItem(item);
            }
        });
        if (actionView != null) {
            actionView.setOnClickListener(v -> {
                if (actionListener != null && item != null) {
                    actionListener.onItem(item);
                }
            });
            actionView.setVisibility(View.GONE);
        }
    }

    /**
     * A row inflated from layout into parent. The row shows the name and, when withAction, the
     * action button once a listener is set; it has no photo or online mark views.
     */
    public UserHolder(ViewGroup parent, int layout, boolean withPhoto, boolean withOnline, boolean withAction) {
        this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        this.withAction = withAction;
    }

    public UserHolder<T> setItemClickListener(listeners.OnItemClickListener<? super T> listener) {
        return withClickListener(listener::onItemClick);
    }

    public UserHolder<T> setActionClickListener(listeners.OnItemClickListener<? super T> listener) {
        withActionListener(listener::onItemClick);
        if (actionView != null && !withAction) {
            actionView.setVisibility(View.GONE);
        }
        return this;
    }

    public <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }

    public static <T extends UserProfile> UserHolder<T> create(ViewGroup parent, int layout) {
        return new UserHolder<>(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public UserHolder<T> withActionListener(ItemListener<T> listener) {
        actionListener = listener;
        if (actionView != null) {
            actionView.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public UserHolder<T> withClickListener(ItemListener<T> listener) {
        clickListener = listener;
        return this;
    }

    public T getItem() {
        return item;
    }

    public void bind(T item) {
        this.item = item;
        nameView.setText(item.fullName);
        onBind(item);
    }

    /** Subclasses show more of the item here. */
    public void onBind(T item) {
    }
}
