/*
 * Shows a market catalog screen whose presenter is built from the host activity, a fragment
 * context wrapper and the fragment's arguments, from which the source, ref and track code are also
 * read. The Builder adds a search query to those arguments.
 */
package com.vk.shoppingcenter.catalog;

import android.app.Activity;
import android.os.Bundle;

import hosts.FragmentContext;


import navigation.MarketArgs;

import xsna.MarketCatalogPresenter;

public final class MarketCatalogSimpleFragment extends MarketBaseCatalogFragment<MarketCatalogPresenter> {

    @Override
    public MarketCatalogPresenter createCatalogPresenter(Bundle savedInstanceState) {
        // Mask 4 lets the third argument take its default value.
        return new MarketCatalogPresenter(requireActivity(), new FragmentContext(this),
                null, getArguments(), sourceFrom(getArguments()),
                refFrom(getArguments()), trackCodeFrom(getArguments()));
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    public MarketCatalogSimpleFragment() {
        super(MarketCatalogPresenter.class);
    }

    final public static class Builder extends MarketBaseCatalogFragment.Builder {

        public Builder() {
            super(MarketCatalogSimpleFragment.class);
        }

        public final Builder setQuery(String str) {
            // The query is stored in the builder's args, and the builder is returned for chaining.
            this.args.putString(MarketArgs.QUERY, str);
            return this;
        }
    }
}
