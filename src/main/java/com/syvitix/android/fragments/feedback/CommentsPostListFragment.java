/*
 * Shows a post's comments as an entries list in comments mode with no list header, driven by a
 * presenter built on this fragment as its view. In onCreate it reads the "from_notifications"
 * argument into fromNotifications. The later view steps depend on that flag: they hide the refresh
 * button, give the toolbar a back arrow and then apply a right inset to the list. The inset is
 * applied again on each configuration change.
 */
package com.syvitix.android.fragments.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.extensions.ViewExtKt;
import com.vk.core.util.Screen;
import com.vk.log.L;
import com.vk.navigation.FragmentBuilder;
import com.vk.newsfeed.EntriesListFragment;

import xsna.CommentsPostListPresenter;
import xsna.CommentsPostListView;
import com.vk.im.R;
import com.syvitix.android.navigation.FragmentToolbarHelper;
import xsna.ListConfig;
import xsna.ListDecoration;
import xsna.ToolbarUtils;

@SuppressLint("NewApi")
public class CommentsPostListFragment extends EntriesListFragment<CommentsPostListPresenter> implements CommentsPostListView {
    public boolean fromNotifications = false;

    /**
     * Built once per fragment and handed out unchanged by getListConfig.
     */
    public final ListConfig listConfig = new ListConfig.Builder().enableCommentsMode().disableHeader().build();

    @Override
    public void scrollToTop() {
        // Does nothing while no RecyclerView exists.
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public ListConfig getListConfig() {
        return listConfig;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The decoration's padding is set again here, since a configuration change can alter the
        // list's layout.
        applyListInset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment embedded in its container instead of showing it as a dialog.
        setShowsDialog(false);
        setHasOptionsMenu(false);
        // Runs before any view exists, so applyListInset in onViewCreated already sees the flag.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            View refreshButton = view.findViewById(R.id.refresh_button);
            // The inherited layout may not contain this button, so a missing one is skipped.
            if (refreshButton != null) {
                ViewExtKt.hide(refreshButton);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            ToolbarUtils.setNavigationIcon(toolbar, R.drawable.ic_arrow_back_24, R.string.accessibility_back);
            // Back navigation is delegated to the hosting activity, so it follows the activity's
            // normal back handling.
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
        FragmentToolbarHelper.setup(this, getToolbar());
        applyListInset();
    }

    private void onNavigationClick(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public CommentsPostListPresenter createPresenter() {
        // The presenter receives this fragment as its view, so its callbacks come back to the
        // methods here.
        return new com.vk.newsfeed.impl.presenters.CommentsPostListPresenterImpl(this);
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            // Missing arguments are only logged, so fromNotifications stays false and no inset is
            // applied.
            L.warn("Arguments must not be null");
            return;
        }
        fromNotifications = arguments.getBoolean("from_notifications", false);
    }

    public final void applyListInset() {
        if (fromNotifications) {
            // Without a decoration on the list there is nothing to pad, so the method returns
            // without change.
            ListDecoration decoration = ListDecoration.of(getRecyclerView());
            if (decoration == null) {
                return;
            }
            int offset = Screen.dp(6);
            // Only the right padding is replaced; left, top and bottom are passed back as they
            // were.
            decoration.setPadding(decoration.getLeftPadding(), decoration.getTopPadding(), offset, decoration.getBottomPadding());
        }
    }

    public static class Builder extends FragmentBuilder {
        public Builder() {
            super(CommentsPostListFragment.class);
        }

        public Builder setFromNotifications(boolean fromNotifications) {
            // This key must match the one readArguments looks up, or the flag falls back to false.
            args.putBoolean("from_notifications", fromNotifications);
            return this;
        }
    }
}
