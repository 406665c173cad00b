/*
 * Lists the user's blocked profiles, with each row removable. Pages are fetched by offset and
 * count and passed to onDataLoaded. A removal sends a delete request with a progress indicator,
 * and only a true result drops the profile from the local list and updates the adapter. An error
 * or a false result is logged and shown as a toast.
 */
package com.syvitix.android.fragments.userlist;

import android.content.Context;

import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.dto.user.UserProfile;
import com.vk.im.R;
import com.vk.log.L;
import com.vk.profile.core.content.profilelist.fragments.AbsUserListFragment;

import xsna.BlacklistDeleteRequest;
import xsna.BlacklistGetRequest;
import xsna.ToastUtils;

public class BlacklistFragment extends AbsUserListFragment {

    public BlacklistFragment() {
        setRemovable(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(R.string.blacklist_title);
        setEmptyText(R.string.blacklist_empty);
    }

    @Override
    public void loadData(int offset, int count) {
        // The subscription is kept in loadDisposable; a failed page is only logged, so the user
        // sees no toast for it.
        loadDisposable = new BlacklistGetRequest(offset, count)
                .toObservable()
                .subscribe(profiles -> onDataLoaded(profiles), error -> L.error(error));
    }

    @Override
    public void removeUser(final UserProfile profile) {
        new BlacklistDeleteRequest(profile.uid, false)
                .setCallback(new ApiCallback<Boolean>() {
                    @Override
                    public void onError(VKApiExecutionException executionException) {
                        showRemoveError(executionException);
                    }

                    @Override
                    public void onSuccess(Boolean success) {
                        // A false result is treated as a failure, with no exception to pass on.
                        if (!success) {
                            showRemoveError(null);
                            return;
                        }
                        removeProfile(profile);
                    }
                })
                .withProgress(getActivity())
                .execute();
    }

    public final void removeProfile(UserProfile profile) {
        // The index is taken before removal so the adapter is told the row's position as it was
        // before the removal.
        int index = profiles.indexOf(profile);
        profiles.remove(profile);
        getListAdapter().onItemRemoved(index);
    }

    public final void showRemoveError(Throwable e) {
        L.error("Can't remove profile from black list", e);
        ToastUtils.show(R.string.blacklist_remove_error);
    }
}
