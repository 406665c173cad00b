/*
 * Wraps a Bundle and writes a classifieds catalog's parameters into it under the key constants
 * below. It also reads back the owner, category, region and analytics parameters. Writes go into
 * the Bundle passed in, since it is kept as is, so that Bundle holds them. Numeric ids read back
 * as null when their key is absent.
 */
package com.vk.ecomm.classified.impl.catalog.base;

import android.os.Bundle;

import com.vk.bridges.MarketBridgeAnalyticsParams;
import com.vk.dto.common.id.UserId;
import com.vk.navigation.NavigatorKeys;

/**
 * Writes a classifieds catalog's parameters into its arguments (the keys CatalogArguments reads).
 */
public final class CatalogArgs {
    /**
     * These strings are the Bundle keys. CatalogArguments reads SEARCH_ENABLED, QUERY, OWNER_ID,
     * SECTION_ID, ALBUM_ID, CATEGORY_ID and ANALYTICS_PARAMS through them, so changing a value
     * changes what it finds.
     */
    public static final String ANALYTICS_PARAMS = "classifieds_analytics_params";
    public static final String CATEGORY_ID = "classifieds_category_id";
    public static final String OWNER_ID = "classifieds_owner_id";
    public static final String REFERRER = "classifieds_referrer";
    public static final String REGION_ID = "classifieds_region_id";
    public static final String QUERY = "classifieds_query";
    public static final String SORT_ORDER = "classifieds_sort_order";
    public static final String TAG = "classifieds_tag";
    public static final String SECTION_ID = "classifieds_section_id";
    public static final String ALBUM_ID = "classifieds_album_id";
    public static final String SEARCH_ENABLED = "classifieds_search_enabled";
    public static final String REFRESH = "classifieds_refresh";
    public static final String TAB = "classifieds_tab";

    private final Bundle args;

    public CatalogArgs(Bundle args) {
        this.args = args;
    }

    public void setAnalyticsParams(MarketBridgeAnalyticsParams params) {
        args.putParcelable(ANALYTICS_PARAMS, params);
    }

    public void setCategoryId(long categoryId) {
        args.putLong(CATEGORY_ID, categoryId);
    }

    public void setOwner(UserId owner) {
        args.putParcelable(OWNER_ID, owner);
    }

    public void setReferrer(String referrer) {
        args.putString(REFERRER, referrer);
    }

    public void setRegionId(long regionId) {
        args.putLong(REGION_ID, regionId);
    }

    public void setSearchQuery(String query) {
        args.putString(QUERY, query);
    }

    public void setSortOrder(int sortOrder) {
        args.putInt(SORT_ORDER, sortOrder);
    }

    /**
     * The source goes under the navigator's shared key rather than a classifieds key.
     */
    public void setSource(String source) {
        args.putString(NavigatorKeys.SOURCE, source);
    }

    public void setTag(String tag) {
        args.putString(TAG, tag);
    }

    public void setSectionId(long sectionId) {
        args.putLong(SECTION_ID, sectionId);
    }

    public void setAlbumId(long albumId) {
        args.putLong(ALBUM_ID, albumId);
    }

    /**
     * Writes the same key as setSearchQuery, so whichever is called later wins.
     */
    public void setQuery(String query) {
        setSearchQuery(query);
    }

    public void enableSearch() {
        args.putBoolean(SEARCH_ENABLED, true);
    }

    /**
     * Stores false rather than removing the key. A getBoolean read with the default false sees the
     * same thing either way.
     */
    public void disableSearch() {
        args.putBoolean(SEARCH_ENABLED, false);
    }

    public void setRefresh(boolean refresh) {
        args.putBoolean(REFRESH, refresh);
    }

    public void setTab(String tab) {
        args.putString(TAB, tab);
    }

    public UserId ownerId() {
        return args.getParcelable(OWNER_ID);
    }

    /**
     * Returns a boxed Long, so an absent key reads as null instead of 0.
     */
    public Long categoryId() {
        return args.containsKey(CATEGORY_ID) ? args.getLong(CATEGORY_ID) : null;
    }

    public Long regionId() {
        return args.containsKey(REGION_ID) ? args.getLong(REGION_ID) : null;
    }

    public MarketBridgeAnalyticsParams analyticsParams() {
        return args.getParcelable(ANALYTICS_PARAMS);
    }
}
