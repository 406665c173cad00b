/*
 * Names the three dialog buttons (BLUE, GRAY, CLOSE) that a CommunityReviewsDialogResult can
 * report.
 */
package com.vk.ecomm.common.communities.dialogs;

public enum CommunityReviewsDialogButtonType {
   BLUE,
   GRAY,
   CLOSE;
}
