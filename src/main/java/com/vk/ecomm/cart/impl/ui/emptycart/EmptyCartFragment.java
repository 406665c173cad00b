/*
 * Shows the empty-cart screen as a catalog fragment backed by EmptyCartHolder. createRootVh builds
 * the holder with the activity, a click handler that routes actions to onItemClick, the child
 * fragment manager and this fragment.
 */
package com.vk.ecomm.cart.impl.ui.emptycart;

import android.os.Bundle;

import com.vk.catalog2.core.fragment.BaseCatalogFragment;
import com.vk.ecomm.cart.impl.cart.ui.EmptyCartClickHandler;
import com.vk.ecomm.cart.impl.cart.ui.emptycart.EmptyCartHolder;

import xsna.CartAction;

public final class EmptyCartFragment extends BaseCatalogFragment<EmptyCartHolder> {
    public EmptyCartFragment() {
        super(EmptyCartHolder.class);
    }

    public static final void onItemClick(CartAction action) {
    }

    @Override
    public EmptyCartHolder createRootVh(Bundle bundle) {
        // The holder receives a new empty Bundle, not the bundle argument.
        return new EmptyCartHolder(requireActivity(), new EmptyCartClickHandler(this, action -> onItemClick(action)), new Bundle(), getChildFragmentManager(), this);
    }
}
