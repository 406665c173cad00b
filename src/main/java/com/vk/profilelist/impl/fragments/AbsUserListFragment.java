/*
 * Shows a paged grid or list of user profiles and wires each cell to select and open actions.
 * loadUsers feeds pages from an API request into the base grid's onDataLoaded, and
 * onActivityCreated starts the first load unless the arguments turn it off. The adapter reads
 * profiles from the shared items list for titles and stable ids, and gives every holder it creates
 * the fragment's two listener fields. The layout flags are read when the adapter and each holder
 * are built, so they must be set before then.
 */
package com.vk.profilelist.impl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.vk.api.base.ApiRequest;
import com.vk.core.util.Screen;
import com.vk.dto.common.data.VKList;
import com.vk.dto.user.UserProfile;
import com.syvitix.android.fragments.base.GridFragment;

import router.ProfileRouteOptions;
import router.ProfileRouter;

import listeners.ProfileClickListener;

import java.util.ArrayList;

import holders.ProfileItemHolder;
import holders.ProfileViewHolder;

public abstract class AbsUserListFragment extends GridFragment<UserProfile> {

    public boolean useListLayout;
    public boolean useCompactItems;

    /**
     * Uses 50 as the count per load.
     */
    public AbsUserListFragment() {
        super(50);
    }

    public AbsUserListFragment(int countPerLoad) {
        super(countPerLoad);
    }

    /**
     * These static accessors let the inner adapter reach the fragment's listeners and items list;
     * the two items accessors return the same list.
     */
    public static ProfileClickListener selectListenerOf(AbsUserListFragment fragment) {
        return fragment.onProfileSelectedCallback;
    }

    public static ProfileClickListener openListenerOf(AbsUserListFragment fragment) {
        return fragment.onProfileOpenCallback;
    }

    public static ArrayList idItemsOf(AbsUserListFragment fragment) {
        return fragment.items;
    }

    public static ArrayList nameItemsOf(AbsUserListFragment fragment) {
        return fragment.items;
    }

    /**
     * Does nothing by default; subclasses override it to react to a selection.
     */
    public void onProfileSelected(UserProfile profile) {}

    /** Loads the page that request asks for (from offset) into the list; more follow while the total is not reached. */
    public final void loadUsers(ApiRequest<VKList<UserProfile>> request, int offset) {
        // More pages remain only when the page is non-empty and offset plus its size is below the
        // total: offset 50 with 50 items and a total of 120 gives 100 < 120, so loading goes on;
        // offset 100 with 20 items gives 120, so it stops. A throwable that is not an Exception is
        // wrapped before it reaches onError.
        loadDisposable = request.toUiObservable().subscribe(
                page -> onDataLoaded(page, !page.isEmpty() && offset + page.size() < page.getTotal()),
                error -> onError(error instanceof Exception ? (Exception) error : new Exception(error)));
    }

    public void openProfile(UserProfile profile) {
        ProfileRouter.get().openProfile(
                getActivity(),
                profile.uid,
                new ProfileRouteOptions.Options()
        );
    }

    /**
     * Bound method references dispatch on this instance, so the holders invoke any subclass
     * override of onProfileSelected or openProfile.
     */
    public final ProfileClickListener<UserProfile> onProfileSelectedCallback = this::onProfileSelected;
    public final ProfileClickListener<UserProfile> onProfileOpenCallback = this::openProfile;

    public final void setUseListLayout(boolean useListLayout) {
        this.useListLayout = useListLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle bundle = getArguments();
        // A true "no_autoload" argument skips both loading and showing; otherwise the first call
        // loads, and later calls only redisplay data already loaded.
        if ((bundle == null) || !bundle.getBoolean("no_autoload")) {
            if (!loaded) {
                loadData();
            } else {
                showData();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null && args.containsKey("title")) {
            setTitle(args.getString("title"));
        }
    }

    public class UserListAdapter extends GridFragment<UserProfile>.GridAdapter<ProfileItemHolder<UserProfile>> {
        public UserListAdapter() {
            super();
        }

        @Override
        public int getSpanSize(int position) {
            // Each profile fills exactly one column.
            return 1;
        }

        @Override
        public String getItemTitle(int position, int column) {
            return ((UserProfile) AbsUserListFragment.nameItemsOf(AbsUserListFragment.this).get(position)).fullName;
        }

        @Override
        public ProfileItemHolder<UserProfile> onCreateItemHolder(ViewGroup group, int viewType) {
            return AbsUserListFragment.this.createItemHolder(group, viewType)
                    .withSelectListener(AbsUserListFragment.selectListenerOf(AbsUserListFragment.this))
                    .withOpenListener(AbsUserListFragment.openListenerOf(AbsUserListFragment.this));
        }

        @Override
        public long getStableId(int position) {
            // The profile's uid value serves as the stable id, so each id stays tied to its user
            // when the list changes.
            return ((UserProfile) AbsUserListFragment.idItemsOf(AbsUserListFragment.this).get(position)).uid.getValue();
        }
    }

    @Override
    public GridFragment<UserProfile>.GridAdapter<?> createAdapter() {
        final UserListAdapter userListAdapter = new UserListAdapter();
        // useCompactItems is read only here, so changing it later has no effect on an adapter that
        // already exists.
        userListAdapter.setCompact(useCompactItems);
        return userListAdapter;
    }

    @Override
    public int getColumnCount() {
        if (contentView != null) {
            final int width = contentView.getWidth();
            if (width > 0) {
                final int countColumn = width - (contentView.getPaddingLeft() + contentView.getPaddingRight());
                // When the screen is under 600 dp wide, the width is divided by itself, giving one
                // column. Otherwise the usable width is divided by a 160 or 270 dp column: 1200 px
                // over a column of 540 px gives 2.
                return countColumn / ((screenWidthDp < 600) ? countColumn : Screen.dp(compactColumns ? 160 : 270));
            }
        }
        return 1;
    }

    public ProfileViewHolder<UserProfile> createItemHolder(ViewGroup parent, int viewType) {
        // The flag is checked for each new holder, so setUseListLayout affects only holders
        // created after the call.
        return useListLayout ? ProfileViewHolder.createList(parent) : ProfileViewHolder.createGrid(parent);
    }
}
