/*
 * Shows a friends list for a game: the nested builder stores an app id in the fragment arguments
 * and sets a flag. The presenter reads that id back in loadData, runs a FriendsRequest for it, and
 * on success fills the adapter and attaches it to the view.
 */
package com.syvitix.android.fragments.userlist;

import com.vk.dto.common.data.VKList;
import com.vk.dto.user.UserProfile;
import com.syvitix.android.fragments.friends.FriendsFragment;

import xsna.ArgKeys;
import xsna.FriendsRequest;
import xsna.ListPresenter;
import xsna.RequestCallback;

public class SendRequestToGameFragment extends FriendsFragment {

    public static class RequestArgsBuilder extends Builder {

        public RequestArgsBuilder(int id) {
            super(SendRequestToGameFragment.class);
            args.putInt(ArgKeys.APP_ID,id);
            setFlag(true);
        }
    }

    @Override
    public ListPresenter createPresenter() {
        return new ListPresenter(this) {
            @Override
            public void loadData() {
                // A missing APP_ID argument falls back to 0, and the request is still sent with
                // that value.
                int id = getArguments().getInt(ArgKeys.APP_ID, 0);
                subscription = new FriendsRequest(id)
                        .setCallback(new RequestCallback<VKList<UserProfile>>(getView().getContext()) {
                    @Override
                    public void onSuccess(VKList<UserProfile> result) {
                        getAdapter().setItems(result);
                        getView().setAdapter(getAdapter());
                    }
                }).exec();
            }
        };
    }
}
