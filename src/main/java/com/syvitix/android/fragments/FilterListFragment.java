/*
 * Shows filtered profiles as a sectioned grid: users first, then groups. Attaching the fragment
 * starts a load through the loader that the subclass supplies. The result replaces both profile
 * lists, then the segmenter is rebuilt and the list refreshed. The action button on each item goes
 * to the subclass's addProfile, and a tap opens the profile. removeProfile uses the sign of the
 * uid to choose which list to edit, shows the counter message for that kind, and rebuilds the
 * sections.
 */
package com.syvitix.android.fragments;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.dto.user.UserProfile;
import com.syvitix.android.fragments.base.SegmenterFragment;
import com.syvitix.android.ui.utils.Segmenter;
import com.vk.im.R;

import com.vk.im.ui.bridges.ProviderUIHolder;

import listeners.ItemListener;

import xsna.ToastUtils;

import java.util.ArrayList;

import com.vk.core.util.Screen;


import request.ResultCallback;

public abstract class FilterListFragment extends SegmenterFragment<UserProfile> {

    /**
     * Each item's action button is wired to this listener in onCreateItemHolder, so the subclass
     * decides what the action does.
     */
    public ItemListener<UserProfile> addListener = new ItemListener<UserProfile>() {
        @Override
        public void onItem(UserProfile profile) {
            addProfile(profile);
        }
    };

    public ItemListener<UserProfile> openProfileListener = new ItemListener<UserProfile>() {
        @Override
        public void onItem(UserProfile profile) {
            openProfile(profile);
        }
    };

    /**
     * removeProfile searches this list only for a positive uid; zero and negative uids are looked
     * up in groupProfiles.
     */
    public ArrayList<UserProfile> userProfiles = new ArrayList<UserProfile>();
    public ArrayList<UserProfile> groupProfiles = new ArrayList<UserProfile>();
    /**
     * Filled only by updateSections from the two lists and handed to the base class through
     * getSegmenter.
     */
    public final com.syvitix.android.ui.util.SimpleSegmenter segmenter = new com.syvitix.android.ui.util.SimpleSegmenter();

    public FilterListFragment() {
        super(1);
    }

    public abstract int getUserCounterType();
    public abstract int getGroupCounterType();

    /**
     * Used by subclasses to report how many profiles remain; after one successful removal it is
     * one lower.
     */
    public int getSelectedCount() {
        return userProfiles.size() + groupProfiles.size();
    }

    public abstract filters.GetFilterList createLoader();

    public abstract void addProfile(UserProfile profile);

    /**
     * Only the first entry with an equal uid is removed. Leaving the for-each loop right after
     * remove prevents the iterator from failing on the changed list. If nothing matches, the
     * counter message still shows and the sections are still rebuilt.
     */
    public void removeProfile(UserProfile profile) {
        if (profile.uid.getValue() > 0) {
            for(UserProfile u : userProfiles) {
                if (u.uid.equals(profile.uid)) {
                    userProfiles.remove(u);
                    break;
                }
            }
            updateCounter(getUserCounterType());
        } else {
            for(UserProfile u : groupProfiles) {
                if (u.uid.equals(profile.uid)) {
                    groupProfiles.remove(u);
                    break;
                }
            }
            updateCounter(getGroupCounterType());
        }

        updateSections();
        updateList();
    }

    public void openProfile(UserProfile profile) {
        ProviderUIHolder.get().getProfiles().openProfile(getHostActivity(), (int) profile.uid.getValue());
    }

    /**
     * Zero means no message. Otherwise the value goes straight to showToast; the subclass shown
     * here returns string resource ids.
     */
    private void updateCounter(int type) {
        if (type == 0) {
            return;
        }

        ToastUtils.showToast(type);
    }

    /**
     * The segmenter is cleared first so sections never pile up across reloads. An empty list adds
     * no header, so with both lists empty no sections are shown.
     */
    public void updateSections() {
        segmenter.clear();
        if (userProfiles != null && userProfiles.size() > 0) {
            segmenter.addSection(userProfiles, getString(R.string.filter_users_section));
        }
        if (groupProfiles != null && groupProfiles.size() > 0) {
            segmenter.addSection(groupProfiles, getString(R.string.filter_groups_section));
        }
    }

    @Override
    public Segmenter getSegmenter() {
        return segmenter;
    }

    @Override
    public SegmenterFragment<UserProfile>.SectionAdapter<UserProfile, ?> createAdapter() {
        return new ProfileSectionAdapter();
    }

    /**
     * from and count are ignored; each call fetches the whole filter list again.
     */
    @Override
    public void doLoadData(int from, int count) {
        createLoader()
                .setCallback(new ResultCallback<filters.GetFilterList.Result>(this) {
                    @Override
                    public void onResult(filters.GetFilterList.Result result) {
                        // The fields are pointed at the result's lists rather than filled in
                        // place, so later removals edit those lists.
                        setUserProfiles(FilterListFragment.this, result.users);
                        setGroupProfiles(FilterListFragment.this, result.groups);
                        updateSections();
                        updateList();
                        // Content is shown and loading ends only after the sections and list are
                        // rebuilt, so the first visible frame already has data.
                        showContent();
                        finishLoading();
                    }
                }).exec();
    }

    @Override
    public int getColumnsCount() {
        // If screenWidth is at least 600, items are 160dp wide; otherwise one item fills the
        // usable width and gives one column. Example: w = 1000 px and dp(160) = 480 px gives 1000
        // / 480 = 2 columns. A zero width before layout makes the product 0, which returns 1 and
        // avoids dividing by zero.
        int w = list.getWidth() - list.getPaddingLeft() - list.getPaddingRight();
        int itemWidth = screenWidth >= 600 ? Screen.dp(160.0F) : w;
        int colNum = (itemWidth * w == 0) ? 1 : w / itemWidth;
        return colNum;
    }

    /**
     * Wraps the base section adapter so headers and items both get this fragment's layout params.
     */
    public class ProfileSectionAdapter extends SegmenterFragment<UserProfile>.SectionAdapter<UserProfile, holders.UserHolder<UserProfile>> {
        @Override
        public void onBindHeader(RecyclerView.ViewHolder holder, RecyclerView.LayoutParams lp, int section) {
            super.onBindHeader(holder, lp, section);
            // Run after the base binding so these params are applied last.
            applyLayoutParams(lp);
        }

        @Override
        public void onBindItem(holders.UserHolder<UserProfile> holder, RecyclerView.LayoutParams lp, int position) {
            super.onBindItem(holder, lp, position);
            applyLayoutParams(lp);
        }

        @Override
        public holders.UserHolder<UserProfile> onCreateItemHolder(ViewGroup parent) {
            // The action button leads to addProfile and a click leads to openProfile, through the
            // fragment's two listener fields.
            return holders.UserHolder.create(parent, R.layout.filter_list_item)
                    .withActionListener(getAddListener(FilterListFragment.this))
                    .withClickListener(getOpenProfileListener(FilterListFragment.this));
        }

        @Override
        public String getSectionItemText(int section, int offset) {
            return null;
        }

        @Override
        public int getSectionItemCount(int section) {
            return 0;
        }
    }

    @Override
    public void onAttach(Context activity) {
        // The title is set and a fresh load starts on every attach.
        super.onAttach(activity);
        setTitle(R.string.filter_list_title);
        loadData();
    }

    /**
     * These static accessors let inner classes reach the fragment's fields through an explicit
     * instance.
     */
    public static ItemListener<UserProfile> getAddListener(FilterListFragment fragment) {
        return fragment.addListener;
    }

    public static ItemListener<UserProfile> getOpenProfileListener(FilterListFragment fragment) {
        return fragment.openProfileListener;
    }

    /**
     * Replaces the list reference; the caller's list becomes the live one.
     */
    public static void setUserProfiles(FilterListFragment fragment, ArrayList<UserProfile> userProfiles) {
        fragment.userProfiles = userProfiles;
    }

    public static void setGroupProfiles(FilterListFragment fragment, ArrayList<UserProfile> groupProfiles) {
        fragment.groupProfiles = groupProfiles;
    }
}
