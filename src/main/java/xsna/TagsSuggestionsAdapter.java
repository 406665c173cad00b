/*
 * Binding fills each page from its item's tag. The buttons show only while the item is unanswered,
 * and they are enabled only in IDLE. A click goes through answer, which checks the position, the
 * state and the item again, then tells the button listener, marks the item answered and rebinds
 * its page. Only after that does it tell the confirm-change listener. setItems and setState rebind
 * every page.
 */
package xsna;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.dto.newsfeed.entries.TagsSuggestions;
import com.vk.im.R;
import com.vk.profile.ui.photos.profile.ProfilePhotoTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the tag suggestions pager: one suggested tag a page, with its title, subtitle and the
 * confirm and decline buttons. An answered tag hides its buttons; while the state is IN_PROGRESS
 * the buttons are disabled.
 */
public final class TagsSuggestionsAdapter extends RecyclerView.Adapter<TagsSuggestionsAdapter.Holder> {
    private final List<TagsSuggestions.Item> items = new ArrayList<>();
    private TagsSuggestionsState state = TagsSuggestionsState.IDLE;
    private OnButtonsClickListener onButtonsClickListener;
    private OnPhotoTagConfirmChangeListener onPhotoTagConfirmChangeListener;

    /**
     * The items are copied into the adapter's own list, and a null list leaves it empty.
     */
    public void setItems(List<TagsSuggestions.Item> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<TagsSuggestions.Item> getItems() {
        return items;
    }

    public void setState(TagsSuggestionsState tagsSuggestionsState) {
        // A null state or the current one is ignored, which spares a full rebind.
        if (tagsSuggestionsState == null || tagsSuggestionsState == state) {
            return;
        }
        state = tagsSuggestionsState;
        notifyDataSetChanged();
    }

    public void setOnButtonsClickListener(OnButtonsClickListener listener) {
        onButtonsClickListener = listener;
    }

    public void setOnPhotoTagConfirmChangeListener(OnPhotoTagConfirmChangeListener listener) {
        onPhotoTagConfirmChangeListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_tags_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final TagsSuggestions.Item item = items.get(position);
        ProfilePhotoTag tag = item.getTag();
        // The tag's title wins, and the author's name stands in for it; with neither the title is
        // null.
        String title = tag.title;
        if (title == null && tag.author != null) {
            title = tag.author.getName();
        }
        holder.title.setText(title);
        // With no subtitle of its own, the photo's text is shown, and the line is hidden when that
        // is null or empty.
        String subtitle = tag.subtitle != null ? tag.subtitle : tag.photo.getText();
        holder.subtitle.setText(subtitle);
        holder.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        if (tag.primaryBtnTitle != null) {
            holder.confirm.setText(tag.primaryBtnTitle);
        }
        if (tag.secondaryBtnTitle != null) {
            holder.decline.setText(tag.secondaryBtnTitle);
        }
        // A null confirmed means unanswered; true or false hides both buttons.
        int buttons = item.getConfirmed() == null ? View.VISIBLE : View.GONE;
        holder.confirm.setVisibility(buttons);
        holder.decline.setVisibility(buttons);
        boolean enabled = state == TagsSuggestionsState.IDLE;
        holder.confirm.setEnabled(enabled);
        holder.decline.setEnabled(enabled);
        // The lambdas keep the holder, not the bound position, so answer reads the page's position
        // at click time.
        holder.confirm.setOnClickListener(v -> answer(holder, true));
        holder.decline.setOnClickListener(v -> answer(holder, false));
    }

    private void answer(Holder holder, boolean confirmed) {
        int position = holder.getBindingAdapterPosition();
        // Catches a holder no longer in the list, and a click that arrives after the state left
        // IDLE but before the rebind disabled the buttons.
        if (position == RecyclerView.NO_POSITION || state != TagsSuggestionsState.IDLE) {
            return;
        }
        TagsSuggestions.Item item = items.get(position);
        // Another tap on a page already answered but not yet rebound stops here, so no item is
        // answered twice.
        if (item.getConfirmed() != null) {
            return;
        }
        // The button listener still sees the item unanswered. It is marked and rebound, which
        // hides its buttons, and only then does the confirm-change listener hear the new value.
        if (onButtonsClickListener != null) {
            if (confirmed) {
                onButtonsClickListener.onConfirmClick(item, position);
            } else {
                onButtonsClickListener.onDeclineClick(item, position);
            }
        }
        item.setConfirmed(confirmed);
        notifyItemChanged(position);
        if (onPhotoTagConfirmChangeListener != null) {
            onPhotoTagConfirmChangeListener.onPhotoTagConfirmChanged(item, confirmed);
        }
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final TextView confirm;
        final TextView decline;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.photo_tags_item_title);
            subtitle = view.findViewById(R.id.photo_tags_item_subtitle);
            confirm = view.findViewById(R.id.photo_tags_item_confirm);
            decline = view.findViewById(R.id.photo_tags_item_decline);
        }
    }
}
