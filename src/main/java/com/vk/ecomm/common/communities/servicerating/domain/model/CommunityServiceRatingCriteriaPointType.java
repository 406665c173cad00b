/*
 * Lists the kinds of rating criteria, each pairing a lowercase slug with a canTransit flag, plus
 * an UNKNOWN member. getAll builds an array of all ten constants in declaration order.
 */
package com.vk.ecomm.common.communities.servicerating.domain.model;

public enum CommunityServiceRatingCriteriaPointType {
    CONTENT_QUALITY_GOODS("content_quality_goods", false),
    ACTIVITY_COMMUNITY_DESCRIPTION("activity_community_description", true),
    ACTIVITY_COMMUNITY_ADDRESS("activity_community_address", false),
    ACTIVITY_COMMUNITY_PHOTO("activity_community_photo", true),
    ACTIVITY_COMMUNITY_COVER("activity_community_cover", true),
    ACTIVITY_COMMUNITY_POSTS("activity_community_posts", false),
    ACTIVITY_COMMUNITY_STORIES("activity_community_stories", false),
    INVOLVEMENT_VK_PAY("involvement_vk_pay", true),
    INVOLVEMENT_COMMUNITY_VERIFIED("involvement_community_verified", false),
    UNKNOWN("unkwown", false);
    
    /**
     * True for exactly four members: description, photo, cover and VK Pay; the other six are
     * false.
     */
    private final boolean canTransit;
    private final String slug;

    private CommunityServiceRatingCriteriaPointType(String str, boolean z) {
        this.slug = str;
        this.canTransit = z;
    }

    /**
     * A new array literal is built on each call, so a caller that modifies the result does not
     * affect other callers.
     */
    public static final CommunityServiceRatingCriteriaPointType[] getAll() {
        return new CommunityServiceRatingCriteriaPointType[]{CONTENT_QUALITY_GOODS, ACTIVITY_COMMUNITY_DESCRIPTION, ACTIVITY_COMMUNITY_ADDRESS, ACTIVITY_COMMUNITY_PHOTO, ACTIVITY_COMMUNITY_COVER, ACTIVITY_COMMUNITY_POSTS, ACTIVITY_COMMUNITY_STORIES, INVOLVEMENT_VK_PAY, INVOLVEMENT_COMMUNITY_VERIFIED, UNKNOWN};
    }

    public final boolean isCanTransit() {
        return this.canTransit;
    }

    public final String getSlug() {
        return this.slug;
    }
}
