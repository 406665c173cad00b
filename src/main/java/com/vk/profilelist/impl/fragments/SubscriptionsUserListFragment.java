package com.vk.profilelist.impl.fragments;


import requests.UsersGetSubscriptions;

/**
 * The people and communities a user follows (the profile's "subscriptions" section), page by page;
 * the arguments name the user ("uid") and the screen's "title". A row opens its page.
 */
public class SubscriptionsUserListFragment extends AbsUserListFragment {

    public SubscriptionsUserListFragment() {
        setUseListLayout(true);
    }

    @Override
    public void loadPage(int offset, int count) {
        loadUsers(new UsersGetSubscriptions(requireArguments().getParcelable("uid"), offset, count), offset);
    }
}
