/*
 * Builds a gift card from its layout and lets a chained setter size the picture. On bind it keeps
 * the gift, so the click listener set in the constructor can hand it out.
 */
package holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.android.fragments.base.GridFragment;
import com.vk.dto.gift.CatalogedGift;
import com.vk.im.R;

import listeners.ProfileClickListener;

/**
 * A card of the gifts grid: the gift's picture and title, cardWidth pixels square; a disabled
 * gift is dimmed. A tap goes to the click listener.
 */
public class GiftHolder extends RecyclerView.ViewHolder implements GridFragment.Bindable<CatalogedGift> {

    private final ImageView image;
    private final TextView title;
    private ProfileClickListener<CatalogedGift> clickListener;
    private CatalogedGift item;

    public GiftHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_holder, parent, false));
        image = itemView.findViewById(R.id.gift_image);
        title = itemView.findViewById(R.id.gift_title);
        itemView.setOnClickListener(v -> {
            // A tap before the first bind, or before a listener is set, does nothing.
            if (clickListener != null && item != null) {
                clickListener.onClick(item);
            }
        });
    }

    public GiftHolder setClickListener(ProfileClickListener<CatalogedGift> listener) {
        clickListener = listener;
        return this;
    }

    public GiftHolder setSize(int size) {
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        // A size of zero or less is ignored. The layout params are set again only when width or
        // height differ, so rebinding at the same size asks for no new layout.
        if (size > 0 && (lp.width != size || lp.height != size)) {
            lp.width = size;
            lp.height = size;
            image.setLayoutParams(lp);
        }
        return this;
    }

    @Override
    public void bind(CatalogedGift item) {
        this.item = item;
        title.setText(item.gift.title);
        // Alpha 0.4 dims disabled gifts; enabled ones are reset to 1 because the view may be
        // reused.
        itemView.setAlpha(item.disabled ? 0.4f : 1f);
    }
}
