/*
 * Shows the empty-cart screen as a catalog fragment whose root view holder is an EmptyCartHolder.
 * The holder is built from the host activity, a click handler, a new empty Bundle and the child
 * fragment manager, and cart actions from the handler are routed to onEmptyCartAction.
 */
package com.vk.ecomm.cart.impl.cart.ui.emptycart;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vk.catalog2.core.fragment.BaseCatalogFragment;
import com.vk.ecomm.cart.impl.cart.ui.EmptyCartClickHandler;

import xsna.CartAction;

public final class EmptyCartFragment extends BaseCatalogFragment<EmptyCartHolder> {
    public EmptyCartFragment() {
        super(EmptyCartHolder.class);
    }

    @Override
    public EmptyCartHolder createRootVh(Bundle savedInstanceState) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so the
        // holder can only be created while it is attached.
        FragmentActivity requireActivity = requireActivity();
        EmptyCartClickHandler emptyCartClickHandler = new EmptyCartClickHandler(this, action -> onEmptyCartAction(action));
        Bundle bundle = new Bundle();
        FragmentManager childFragmentManager = getChildFragmentManager();
        return new EmptyCartHolder(requireActivity, emptyCartClickHandler, bundle, childFragmentManager, this);
    }

    public static final void onEmptyCartAction(CartAction action) {
    }
}
