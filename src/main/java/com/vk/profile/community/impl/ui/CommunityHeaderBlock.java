/*
 * Three constants with no data of their own; only their identity and declared order matter.
 */
package com.vk.profile.community.impl.ui;

public enum CommunityHeaderBlock {
    FIXED_POST,
    CONTENT_TABS,
    MENU
}
