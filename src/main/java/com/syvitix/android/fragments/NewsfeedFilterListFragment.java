/*
 * The item action in the base list removes a profile from the newsfeed filter. The server request
 * runs with a progress indicator. Only when it completes is the profile dropped locally, with a
 * removal message. The remaining count is then returned to the caller as the result. Loading uses
 * the default filter-list request.
 */
package com.syvitix.android.fragments;

import android.app.Activity;
import android.content.Intent;

import com.vk.dto.user.UserProfile;

import com.vk.im.R;

import request.DoneCallback;

import com.vk.navigation.Navigator;

public class NewsfeedFilterListFragment extends FilterListFragment {

    public static class Descriptor extends Navigator {
        public Descriptor() {
            super(NewsfeedFilterListFragment.class);
        }
    }

    public static void deliverResult(NewsfeedFilterListFragment fragment) {
        fragment.returnResult();
    }

    @Override
    public int getUserCounterType() {
        return R.string.filter_user_removed;
    }

    @Override
    public int getGroupCounterType() {
        return R.string.filter_group_removed;
    }

    @Override
    public filters.GetFilterList createLoader() {
        return filters.GetFilterList.create();
    }

    @Override
    public void addProfile(final UserProfile profile) {
        new filteractions.RemoveFromFilter(profile.uid)
                .setCallback(new DoneCallback(this){
                    @Override
                    public void onDone() {
                        removeProfile(profile);
                        returnResult();
                    }
                })
                .withProgress(getHostActivity())
                .exec();
    }

    /**
     * Overwrites the result on each successful removal, so the caller receives the latest total of
     * users plus groups.
     */
    public final void returnResult() {
        Intent result = new Intent();
        result.putExtra("new_count", getSelectedCount());
        setResult(Activity.RESULT_OK, result);
    }
}
