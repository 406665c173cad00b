/*
 * Lists three community name history actions, create, rename and collapse, and builds a new array
 * of them.
 */
package com.vk.profile.community.api.data.dto;

public enum CommunityNameHistoryAction {
    CREATE,
    RENAME,
    COLLAPSE;

    CommunityNameHistoryAction() {}

    public static final CommunityNameHistoryAction[] allValues() {
        return new CommunityNameHistoryAction[]{CREATE, RENAME, COLLAPSE};
    }
}
