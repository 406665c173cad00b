package com.syvitix.android.fragments;

import com.vk.profilelist.impl.fragments.AbsUserListFragment;

import requests.GroupsGetMembers;

/**
 * A community's members (the page's "members" section), page by page; the arguments name the
 * community ("gid") and the screen's "title". A row opens the member's profile.
 */
public class GroupMembersFragment extends AbsUserListFragment {

    public GroupMembersFragment() {
        setUseListLayout(true);
    }

    @Override
    public void loadPage(int offset, int count) {
        loadUsers(new GroupsGetMembers(requireArguments().getParcelable("gid"), offset, count), offset);
    }
}
