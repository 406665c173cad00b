/*
 * Distinguishes CONFIRM dialogs from DEFAULT ones. DEFAULT is the fallback that
 * CommunityReviewsDialogArgs applies when bit 64 of its default mask is set.
 */
package com.vk.ecomm.common.communities.dialogs;

public enum CommunityReviewsDialogType {
   CONFIRM,
   DEFAULT;
}
