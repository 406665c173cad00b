package com.vk.ecomm.cart.impl.cart.ui.emptycart;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vk.catalog2.core.fragment.BaseCatalogFragment;
import com.vk.catalog2.core.holders.CatalogHolder;
import com.vk.ecomm.cart.impl.cart.ui.EmptyCartClickHandler;

import xsna.CartAction;

public final class EmptyCartFragment extends BaseCatalogFragment {
    public EmptyCartFragment() {
        super(EmptyCartHolder.class, false, 2, null);
    }

    @Override
    public CatalogHolder getCatalogHolder(Bundle savedInstanceState) {
        FragmentActivity requireActivity = requireActivity();
        // The handler forwards cart actions to onEmptyCartAction, which currently ignores them.
        EmptyCartClickHandler emptyCartClickHandler = new EmptyCartClickHandler(this, action -> onEmptyCartAction(action));
        // A fresh empty Bundle is passed, so nothing from savedInstanceState reaches the holder.
        Bundle bundle = new Bundle();
        // The child manager scopes any nested fragments the holder adds to this fragment's
        // lifecycle.
        FragmentManager childFragmentManager = getChildFragmentManager();
        return new EmptyCartHolder(requireActivity, emptyCartClickHandler, null, bundle, childFragmentManager, this, 4, null);
    }

    public static final void onEmptyCartAction(CartAction action) {
    }
}
