/*
 * Shows the incoming friend requests with FriendsFragment's list, rows and tap handling, and
 * replaces only the presenter. The presenter sends friends.getRequests with extended set to 1,
 * parses the answer with the shared parseUsers and fills the same adapter. onCreate supplies a
 * default title when the Builder gave none.
 */
package com.syvitix.android.fragments.friends.lists;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.syvitix.android.fragments.friends.FriendsFragment;
import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.VKList;
import com.vk.dto.user.UserProfile;
import com.vk.im.R;
import com.vk.navigation.NavigatorKeys;

import org.json.JSONObject;

import xsna.ListPresenter;
import xsna.RequestCallback;

/**
 * All the friend requests sent to the user, in one list: "friends.getRequests" with the users.
 */
public class FriendsAllRequestsFragment extends FriendsFragment {

    public static class Builder extends FriendsFragment.Builder {
        public Builder() {
            // Passes its own class, so FriendsFragment.Builder's setters open this fragment.
            super(FriendsAllRequestsFragment.class);
        }
    }

    @Override
    public ListPresenter createPresenter() {
        return new ListPresenter(this) {
            @Override
            public void loadData() {
                // The user and mutual arguments are not read here, so setUserId and setMutual have
                // no effect on this request.
                ApiRequest<VKList<UserProfile>> request = new ApiRequest<VKList<UserProfile>>("friends.getRequests") {
                    @Override
                    public VKList<UserProfile> parseResponse(@NonNull JSONObject r) {
                        return parseUsers(r);
                    }
                };
                request.param("extended", 1);
                request.param("fields", "photo_100,online");
                subscription = request.setCallback(new RequestCallback<VKList<UserProfile>>(getView().getContext()) {
                    @Override
                    public void onSuccess(VKList<UserProfile> result) {
                        getAdapter().setItems(result);
                        getView().setAdapter(getAdapter());
                    }
                }).exec();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // containsKey keeps any title the caller set. This runs in onCreate, before onCreateView
        // reads the title.
        if (!args.containsKey(NavigatorKeys.TITLE)) {
            args.putString(NavigatorKeys.TITLE, getString(R.string.friend_requests));
            // Needed when args is the fresh bundle made above, otherwise the default title would
            // never reach the fragment.
            setArguments(args);
        }
    }
}
