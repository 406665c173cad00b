/*
 * Pages through a list with three shared fields. loading blocks a second request while one is out,
 * loadingOffset records where the page in flight starts, and hasMore says whether scrolling may
 * ask for more. loadData starts at offset 0, and the scroll listener asks for later pages at
 * items.size(). Each reply clears items when its offset was 0, appends the page, hides progress
 * and error, and marks the list loaded so its empty view can show. The title may be set before the
 * view exists; it is kept and applied when the toolbar is inflated.
 */
package com.syvitix.android.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.base.ApiErrors;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.ui.tracking.UiTracker;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.core.util.Screen;
import com.vk.im.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * A screen of cards in a list loaded a page of pageSize items at a time: its layout holds a
 * toolbar (R.id.toolbar), the frame of the list (R.id.list_container) with an empty text
 * (R.id.empty), a progress (R.id.progress) and an error text (R.id.error). The subclass loads
 * from an offset in doLoadData and hands each page to onDataLoaded, or its error to onError;
 * the next page is asked for when the list is scrolled to its end while more is there.
 */
public abstract class CardRecyclerFragment extends FragmentImpl {

    /** The list; its empty view shows when its adapter has no rows once a page came. */
    public static class CardRecyclerView extends RecyclerView {
        private View emptyView;
        /**
         * Until the first page arrives the empty view keeps its layout visibility, so an empty
         * adapter during the first load is not reported as empty.
         */
        private boolean loaded;

        public CardRecyclerView(Context context) {
            super(context);
        }

        public void addDecoration(ItemDecoration decoration) {
            addItemDecoration(decoration);
        }

        public void setEmptyView(View emptyView) {
            this.emptyView = emptyView;
            updateEmptyView();
        }

        void setLoaded() {
            loaded = true;
            updateEmptyView();
        }

        /**
         * Runs both when the empty view is attached and when a page arrives, so either order ends
         * with the right visibility.
         */
        void updateEmptyView() {
            if (emptyView != null && loaded && getAdapter() != null) {
                emptyView.setVisibility(getAdapter().getItemCount() == 0 ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Must contain the toolbar, list_container, progress, error and empty ids, which onCreateView
     * looks up without null checks (except empty).
     */
    private final int layoutRes;
    private final int pageSize;

    /**
     * The first page replaces the contents and later pages are appended in order, so items.size()
     * is the offset of the next page.
     */
    public final List<Object> items = new ArrayList<>();
    public CardRecyclerView recyclerView;
    public View contentView;
    public View emptyView;
    public boolean isTablet;
    /**
     * Disposed in onDestroy, so a subclass that keeps its load subscription here has it ended with
     * the screen.
     */
    @Nullable
    public Disposable disposable;

    private CharSequence title;
    private View progressView;
    private TextView errorView;
    private boolean loading;
    /**
     * Starts false, so no scroll asks for a page until a reply has said more is there.
     */
    private boolean hasMore;
    private int loadingOffset;

    public CardRecyclerFragment(int layoutRes, int pageSize) {
        this.layoutRes = layoutRes;
        this.pageSize = pageSize;
    }

    @NonNull
    public abstract RecyclerView.Adapter getAdapter();

    /**
     * Every call must end in onDataLoaded or onError; otherwise loading stays true and no later
     * page is asked for.
     */
    public abstract void doLoadData(int offset, int count);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        isTablet = Screen.isTablet(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(layoutRes, container, false);
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        progressView = contentView.findViewById(R.id.progress);
        errorView = contentView.findViewById(R.id.error);
        emptyView = contentView.findViewById(R.id.empty);
        recyclerView = new CardRecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(getAdapter());
        recyclerView.setEmptyView(emptyView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
                // E.g. with 20 rows and row 19 visible, 19 >= 19 holds, so the page at offset 20
                // is requested; loading is set first so further scroll events in the meantime ask
                // for nothing.
                if (hasMore && !loading && manager.findLastVisibleItemPosition() >= list.getAdapter().getItemCount() - 1) {
                    loading = true;
                    loadingOffset = items.size();
                    doLoadData(loadingOffset, pageSize);
                }
            }
        });
        ((FrameLayout) contentView.findViewById(R.id.list_container)).addView(recyclerView, 0);
        // When loadData ran before the view existed, loading is still true and the progress keeps
        // its layout visibility while that first page is out.
        if (!loading) {
            progressView.setVisibility(View.GONE);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MARKET is the default; onTrackingScreen may change the screen before it is reported.
        UiTrackingScreen screen = new UiTrackingScreen(com.vk.stat.scheme.SchemeStat.EventScreen.MARKET);
        onTrackingScreen(screen);
        UiTracker.INSTANCE.onScreenShown(screen);
    }

    /** Fills in the screen the statistics are told of while this one is shown. */
    public void onTrackingScreen(UiTrackingScreen screen) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig);
    }

    public void onOrientationChanged(Configuration newConfig) {
    }

    /** Loads the first page. */
    public void loadData() {
        loading = true;
        loadingOffset = 0;
        // Progress shows only on an empty list, so a refresh over existing rows keeps them on
        // screen; before onCreateView the view is null and nothing is shown here.
        if (progressView != null && items.isEmpty()) {
            progressView.setVisibility(View.VISIBLE);
        }
        doLoadData(0, pageSize);
    }

    public void refresh() {
        loadData();
    }

    /** A page came; [more] tells whether another one is there. */
    public void onDataLoaded(List<?> page, boolean more) {
        // A page that comes before onCreateView is dropped, and loading is left as it was.
        if (recyclerView == null) {
            return;
        }
        loading = false;
        hasMore = more;
        // Offset 0 means a first load or refresh, so older rows are replaced, not kept.
        if (loadingOffset == 0) {
            items.clear();
        }
        if (page != null) {
            items.addAll(page);
        }
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        recyclerView.setLoaded();
    }

    public void onError(Throwable error) {
        loading = false;
        // errorView and progressView are found together in onCreateView, so this one check covers
        // both; before that the error only clears loading.
        if (errorView != null) {
            progressView.setVisibility(View.GONE);
            errorView.setText(ApiErrors.getMessage(requireContext(), error));
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void setEmptyText(CharSequence text) {
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(text);
        }
    }

    public void setTitle(int title) {
        setTitle(getString(title));
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (getToolbar() != null) {
            getToolbar().setTitle(title);
        }
    }

    @Nullable
    public Toolbar getToolbar() {
        // Looked up on each call, so it is null until onCreateView has run.
        return contentView == null ? null : contentView.findViewById(R.id.toolbar);
    }

    @NonNull
    public Toolbar requireToolbar() {
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            throw new IllegalStateException("No toolbar before the view is created");
        }
        return toolbar;
    }

    /** Builds the toolbar's menu again from onCreateOptionsMenu. */
    public void invalidateOptionsMenu() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            // Clearing first lets this run again without duplicating the menu items; onViewCreated
            // calls it once the toolbar exists.
            toolbar.getMenu().clear();
            onCreateOptionsMenu(toolbar.getMenu(), new MenuInflater(toolbar.getContext()));
        }
    }

    public Context getHostContext() {
        return requireContext();
    }

    @Override
    public void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
