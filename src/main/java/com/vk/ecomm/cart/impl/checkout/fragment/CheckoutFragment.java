/*
 * Hosts the checkout screen as an MVI fragment. The owner id travels in the fragment arguments
 * from ArgsBuilder to createFeature, which seeds the store's initial state with it. Every resume
 * dispatches a Resume action to the feature.
 */
package com.vk.ecomm.cart.impl.checkout.fragment;

import android.os.Bundle;
import android.view.View;

import com.vk.dto.common.id.UserId;
import com.vk.ecomm.cart.impl.checkout.feature.CheckoutFeature;
import com.vk.mvi.androidx.MviImplFragment;
import com.vk.navigation.FragmentBuilder;
import com.vk.navigation.NavigatorKeys;

import xsna.CheckoutAction;
import xsna.CheckoutState;
import xsna.CheckoutStore;
import xsna.CheckoutViewState;
import xsna.FeatureParams;
import xsna.FragmentLayout;
import xsna.R;

public final class CheckoutFragment extends MviImplFragment<CheckoutFeature, CheckoutViewState, CheckoutAction> {

    public static final class ArgsBuilder extends FragmentBuilder {
        public ArgsBuilder(UserId userId) {
            super(CheckoutFragment.class);
            this.args.putParcelable(NavigatorKeys.OWNER_ID, userId);
        }
    }

    @Override
    public CheckoutFeature createFeature(Bundle bundle, FeatureParams restoredState) {
        // requireArguments throws if the fragment was created without arguments, so it has to be
        // opened through ArgsBuilder.
        UserId userId = (UserId) requireArguments().getParcelable(NavigatorKeys.OWNER_ID);
        // Only the user id is given; the mask 14 leaves the three later constructor arguments to
        // their defaults.
        return new CheckoutFeature(new CheckoutStore(new CheckoutState(userId, null, false, null, 14, null)));
    }

    @Override
    public void bindViewState(CheckoutViewState viewState, View view) {
    }

    @Override
    public FragmentLayout provideLayout() {
        return new FragmentLayout.Resource(R.layout.checkout_fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatch(CheckoutAction.Resume.INSTANCE);
    }
}
