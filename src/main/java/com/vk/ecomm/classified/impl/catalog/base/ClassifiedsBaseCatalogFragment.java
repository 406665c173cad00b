/*
 * Provides the base for classifieds catalog screens and the builders that open them.
 * CatalogBuilder wraps the navigation arguments bundle in a CatalogArgs; each setter writes one
 * value through it and returns the builder for chaining. Builder and BaseBuilder add shorter
 * aliases and a few extra values on top. On creation, createRootVh delegates to createCatalog,
 * which builds the root holder from those same arguments. Orientation is chosen per device type.
 */
package com.vk.ecomm.classified.impl.catalog.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vk.bridges.MarketBridgeAnalyticsParams;
import com.vk.catalog2.core.fragment.BaseCatalogFragment;
import com.vk.catalog2.core.holders.BaseHolder;
import com.vk.core.util.Screen;
import com.vk.dto.common.id.UserId;
import com.vk.navigation.Navigator;
import com.vk.navigation.NavigatorKeys;

import xsna.ScreenTypeProvider;

public abstract class ClassifiedsBaseCatalogFragment extends BaseCatalogFragment implements ScreenTypeProvider {

    public static abstract class CatalogBuilder extends BaseCatalogFragment.Builder {
        public final CatalogArgs paramsBuilder;

        public CatalogBuilder(Class<? extends BaseCatalogFragment> cls) {
            super((Class) cls);
            // CatalogArgs is built over this builder's own args bundle, the one passed to the
            // opened fragment.
            this.paramsBuilder = new CatalogArgs(this.args);
        }

        /**
         * Every with* method returns this builder typed as CatalogBuilder, so a subclass chaining
         * them loses its own type; the Builder aliases below wrap them to return Builder instead.
         */
        public final CatalogBuilder withAnalyticsParams(MarketBridgeAnalyticsParams marketBridgeAnalyticsParams) {
            this.paramsBuilder.setAnalyticsParams(marketBridgeAnalyticsParams);
            return this;
        }

        public final CatalogBuilder withCategoryId(long j) {
            this.paramsBuilder.setCategoryId(j);
            return this;
        }

        public final CatalogBuilder withOwner(UserId userId) {
            this.paramsBuilder.setOwner(userId);
            return this;
        }

        public final CatalogBuilder withReferrer(String str) {
            this.paramsBuilder.setReferrer(str);
            return this;
        }

        public final CatalogBuilder withRegionId(long j) {
            this.paramsBuilder.setRegionId(j);
            return this;
        }

        public final CatalogBuilder withSearchQuery(String str) {
            this.paramsBuilder.setSearchQuery(str);
            return this;
        }

        public final CatalogBuilder withSortOrder(int i) {
            this.paramsBuilder.setSortOrder(i);
            return this;
        }

        public final CatalogBuilder withSource(String str) {
            this.paramsBuilder.setSource(str);
            return this;
        }

        public final CatalogBuilder withTag(String str) {
            this.paramsBuilder.setTag(str);
            return this;
        }
    }

    /** The builder of a catalog screen of classifieds: what it searches, whose and where. */
    public static class Builder extends CatalogBuilder {
        public Builder(Class<? extends BaseCatalogFragment> cls) {
            super(cls);
        }

        /**
         * These aliases forward to the CatalogBuilder setters and return this Builder, so chains
         * can mix both sets. For example, query calls withQuery, which calls withSearchQuery, and
         * categoryId goes through withCategory to withCategoryId.
         */
        public final Builder withQuery(String query) {
            withSearchQuery(query);
            return this;
        }

        public final Builder withSection(long sectionId) {
            this.paramsBuilder.setSectionId(sectionId);
            return this;
        }

        public final Builder withAlbum(long albumId) {
            this.paramsBuilder.setAlbumId(albumId);
            return this;
        }

        public final Builder withCategory(long categoryId) {
            withCategoryId(categoryId);
            return this;
        }

        public final boolean openFrom(Fragment fragment) {
            // Passes the given fragment to the inherited open and returns its result unchanged.
            return open(fragment);
        }

        public final Builder query(String query) {
            return withQuery(query);
        }

        public final Builder source(String source) {
            withSource(source);
            return this;
        }

        public final Builder ownerId(UserId ownerId) {
            withOwner(ownerId);
            return this;
        }

        public final Builder categoryId(long categoryId) {
            return withCategory(categoryId);
        }

        public final Builder regionId(long regionId) {
            withRegionId(regionId);
            return this;
        }

        public final Builder tab(String tab) {
            this.paramsBuilder.setTab(tab);
            return this;
        }

        public final Builder analyticsParams(MarketBridgeAnalyticsParams params) {
            withAnalyticsParams(params);
            return this;
        }

        public final Navigator navigator() {
            // Returns the builder itself, which is already a Navigator through its superclasses.
            return this;
        }
    }

    /** The builder of a catalog that may open with its search: the query searched and where it was opened from. */
    public static class BaseBuilder extends CatalogBuilder {
        public BaseBuilder(Class<? extends BaseCatalogFragment> cls) {
            super(cls);
        }

        public final BaseBuilder withSearch() {
            // Turns search on through CatalogArgs; the query itself is set separately with
            // setSearchQuery.
            this.paramsBuilder.enableSearch();
            return this;
        }

        public final BaseBuilder setSearchQuery(String query) {
            this.paramsBuilder.setSearchQuery(query);
            return this;
        }

        public final BaseBuilder setRef(String ref) {
            // The referrer is written straight into the args bundle under NavigatorKeys.REF rather
            // than through CatalogArgs, unlike withReferrer.
            this.args.putString(NavigatorKeys.REF, ref);
            return this;
        }
    }

    public ClassifiedsBaseCatalogFragment(Class<? extends BaseHolder> cls) {
        super(cls);
    }

    /** The holder of the screen's current view, or null when it has none. */
    public BaseHolder getPresenter() {
        return (BaseHolder) getCatalogHolder();
    }

    @Override
    public BaseHolder createRootVh(Bundle savedInstanceState) {
        // The saved state bundle is passed on, but the default createCatalog ignores it and builds
        // from the arguments alone.
        return createCatalog(savedInstanceState);
    }

    /** Makes the holder of a new view, for a screen that overrides no createRootVh. */
    public BaseHolder createCatalog(Bundle savedInstanceState) {
        // requireArguments throws when the fragment has no arguments, so these screens need to be
        // opened with arguments, as the builders provide.
        return (BaseHolder) createCatalogHolder(requireArguments());
    }

    // Tablets may rotate freely (-1), phones stay in portrait (1).
    @Override
    public int getRequestedScreenOrientation() {
        return Screen.isTablet(requireContext()) ? -1 : 1;
    }
}
