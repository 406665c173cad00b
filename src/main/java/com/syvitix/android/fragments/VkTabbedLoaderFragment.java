/*
 * Base for a screen whose tabs come from a load. loadData hides the error view, shows progress and
 * calls the subclass's doLoadData. The subclass then passes fragments and titles to setTabs and
 * calls showContent, or it calls onError. Tabs and titles live in fields that outlive the view, so
 * tabs set before onCreateView appear once the adapter is made; onDestroyView nulls only the view
 * references. The toolbar comes from the layout, so its menu is built through
 * invalidateOptionsMenu and its clicks go to onOptionsItemSelected.
 */
package com.syvitix.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.BaseFragment;
import com.vk.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of tabs whose content loads first: loadData shows the progress and asks doLoadData,
 * whose answer gives the tabs (setTabs) and shows them (showContent), or shows the error (onError).
 * The options menu lives in the screen's own toolbar.
 */
public abstract class VkTabbedLoaderFragment extends BaseFragment {
    /**
     * Null outside the view's lifetime; tapping it starts the whole load again.
     */
    public View errorView;
    public View progressView;
    /** Whether the screen offers a search in its menu. */
    public boolean searchEnabled = true;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager pager;
    private CharSequence title;
    /**
     * Parallel lists: tab i has title i. getPageTitle indexes tabTitles by pager position, so
     * setTabs needs two lists of equal length.
     */
    private final List<Fragment> tabs = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();
    private TabsAdapter adapter;

    /** Starts the load of the tabs' content. */
    public abstract void doLoadData();

    /** A tap on the screen's tab in the navigation while it is shown. */
    public void onScrollToTop() {
    }

    /** The user asked for fresh data. */
    public void onRefresh() {
    }

    /**
     * Reselecting the screen's navigation tab does nothing unless a subclass overrides
     * onScrollToTop.
     */
    @Override
    public void onReselected() {
        onScrollToTop();
    }

    public void loadData() {
        // The error view check stands for the whole view; before onCreateView or after
        // onDestroyView, only doLoadData runs.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
        doLoadData();
    }

    public ViewGroup getToolbar() {
        return toolbar;
    }

    public void setTitle(int title) {
        setTitle(getString(title));
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /** The tabs (fragments) with their titles, in the same order. */
    public void setTabs(List<? extends Fragment> fragments, List<String> titles) {
        // Replaces both lists whole. When a view exists, the adapter is notified and the tab strip
        // shows only for two or more tabs; a single tab hides it.
        tabs.clear();
        tabs.addAll(fragments);
        tabTitles.clear();
        tabTitles.addAll(titles);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            tabLayout.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    public int getCurrentTab() {
        // 0 while there is no view.
        return pager == null ? 0 : pager.getCurrentItem();
    }

    public void showContent() {
        // Does nothing without a view; pager stands for every view field.
        if (pager == null) {
            return;
        }
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
    }

    public void onError(VKApiExecutionException e) {
        // Only writes the message when errorView is a TextView; its visibility is left unchanged.
        if (errorView instanceof TextView) {
            ((TextView) errorView).setText(e.getMessage());
        }
    }

    /** Builds the toolbar's menu again through onCreateOptionsMenu. */
    public void invalidateOptionsMenu() {
        // With no toolbar or no context, there is no menu to build.
        if (toolbar == null || getContext() == null) {
            return;
        }
        Menu menu = toolbar.getMenu();
        menu.clear();
        // A new MenuInflater on the current context fills the cleared toolbar menu.
        onCreateOptionsMenu(menu, new MenuInflater(getContext()));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vk_tabbed_loader_fragment, container, false);
        toolbar = view.findViewById(R.id.tabbed_toolbar);
        toolbar.setTitle(title);
        // Toolbar item clicks go to this fragment's onOptionsItemSelected, because the menu
        // belongs to the toolbar and not the activity.
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        tabLayout = view.findViewById(R.id.tabbed_tabs);
        pager = view.findViewById(R.id.tabbed_pager);
        progressView = view.findViewById(R.id.tabbed_progress);
        errorView = view.findViewById(R.id.tabbed_error);
        errorView.setOnClickListener(v -> loadData());
        // The child fragment manager makes the tab fragments belong to this screen.
        adapter = new TabsAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        // Tabs set before the view existed decide the strip's visibility here.
        tabLayout.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Tabs and titles are kept for the next view.
        toolbar = null;
        tabLayout = null;
        pager = null;
        adapter = null;
        errorView = null;
        progressView = null;
        super.onDestroyView();
    }

    private final class TabsAdapter extends FragmentStatePagerAdapter {
        TabsAdapter(FragmentManager fm) {
            // Only the tab on screen is resumed; the other tabs stay no further than started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return tabs.get(position);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        /**
         * A fragment no longer in tabs returns POSITION_NONE, so after setTabs the pager drops it
         * and asks getItem for that position again.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // New tabs replace the old ones whole.
            return tabs.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
        }
    }
}
