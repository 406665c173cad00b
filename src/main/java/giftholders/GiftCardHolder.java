package giftholders;

import android.view.ViewGroup;

import com.vk.dto.gift.CatalogedGift;

import holders.GiftHolder;
import listeners.ProfileClickListener;

/**
 * A gift's card in the catalog's rows and search grid: the gifts grid's card (GiftHolder), sized
 * by its width and given its gift in one chain.
 */
public class GiftCardHolder extends GiftHolder {

    public GiftCardHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public GiftCardHolder setClickListener(ProfileClickListener<CatalogedGift> listener) {
        super.setClickListener(listener);
        return this;
    }

    public GiftCardHolder setWidth(int width) {
        setSize(width);
        return this;
    }

    public GiftCardHolder setItem(CatalogedGift item) {
        bind(item);
        return this;
    }
}
