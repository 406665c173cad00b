/*
 * Maps the two warning button kinds to their lowercase slugs; getAll returns a new array of both
 * in declaration order.
 */
package com.vk.ecomm.common.communities.servicerating.domain.model;

public enum CommunityServiceRatingWarningButtonSlug {
    ADD_MANUALLY("add_manually"),
    MORE_INFO("more_info");
    
    private final String slug;

    private CommunityServiceRatingWarningButtonSlug(String str) {
        this.slug = str;
    }

    public static final CommunityServiceRatingWarningButtonSlug[] getAll() {
        return new CommunityServiceRatingWarningButtonSlug[]{ADD_MANUALLY, MORE_INFO};
    }

    public final String getSlug() {
        return this.slug;
    }
}
