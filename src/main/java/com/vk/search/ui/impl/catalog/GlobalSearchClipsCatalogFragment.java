/*
 * A global-search catalog fragment for clips. The superclass is told to expect a
 * ClipsCatalogConfiguration, which createCatalogConfiguration then builds. Builder creates
 * instances of this class.
 */
package com.vk.search.ui.impl.catalog;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vk.catalog2.core.fragment.BaseCatalogFragment;
import com.vk.catalog2.core.holders.clip.ClipsCatalogConfiguration;

import common.CatalogFragmentRouter;
import common.ClipsCatalogHost;

public final class GlobalSearchClipsCatalogFragment extends GlobalSearchCatalogFragment implements ClipsCatalogHost {

    public static final class Builder extends BaseCatalogFragment.CatalogBuilder {
        public Builder() {
            super(GlobalSearchClipsCatalogFragment.class);
        }
    }

    public GlobalSearchClipsCatalogFragment() {
        super(ClipsCatalogConfiguration.class);
    }

    @Override
    public ClipsCatalogConfiguration createCatalogConfiguration(Bundle arguments) {
        // Both require calls throw IllegalStateException when the fragment is detached or has no
        // arguments, so this must run after attach.
        FragmentActivity activity = requireActivity();
        CatalogFragmentRouter curator = new CatalogFragmentRouter(this);
        Bundle bundle = requireArguments();
        return new ClipsCatalogConfiguration(null, bundle, activity, curator, 1, null);
    }
}
