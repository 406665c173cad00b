package com.vk.ecomm.cart.impl.ui.emptycart;

import android.os.Bundle;

import com.vk.catalog2.core.fragment.BaseCatalogFragment;
import com.vk.catalog2.core.holders.CatalogHolder;
import com.vk.ecomm.cart.impl.ui.CartActionHandler;

import shared.CartAction;

public final class EmptyCartFragment extends BaseCatalogFragment {
    public EmptyCartFragment() {
        super(EmptyCartHolder.class, false, 2, null);
    }

    public static final void onItemClick(CartAction action) {
    }

    @Override
    public CatalogHolder createViewHolder(Bundle bundle) {
        // Each call builds a new holder with its own action handler and an empty Bundle.
        return new EmptyCartHolder(requireActivity(), new CartActionHandler(this, action -> onItemClick(action)), null, new Bundle(), getChildFragmentManager(), this, 4, null);
    }
}
