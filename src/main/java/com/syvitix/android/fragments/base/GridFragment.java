package com.syvitix.android.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.fragments.BaseFragment;
import com.vk.im.R;

import decorations.SpacingDecoration;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with a grid of items loaded page by page: loadPage(offset, count) asks for a page and
 * hands it to onDataLoaded; scrolling near the end asks for the next one while there is more.
 * The number of columns comes from getColumnCount, recomputed when the grid changes size.
 */
public abstract class GridFragment<T> extends BaseFragment {

    /** Items asked for a page. */
    public final int countPerLoad;
    public final ArrayList<T> items = new ArrayList<>();
    /** The same items, under the name some screens use. */
    public final ArrayList<T> data = items;
    public final ArrayList<T> videos = items;
    /** Items kept back from the shown ones, counted towards the total when paging. */
    public final ArrayList<T> preloadedItems = new ArrayList<>();
    public final ArrayList<T> pendingVideos = preloadedItems;
    /** The first page has come. */
    public boolean loaded;
    public boolean dataLoading;
    public boolean hasMore = true;
    public boolean compactColumns;
    /** The screen's width in dp, and the same for the column rules of subclasses. */
    public int screenWidthDp;
    public int screenWidth;
    /** The grid's container; its width decides the columns. */
    public View contentView;
    public RecyclerView list;
    /** The same list, under the name some screens use. */
    public RecyclerView recyclerView;
    public RecyclerView recycler;

    private boolean refreshing;
    private CharSequence title;
    private TextView titleView;
    private TextView emptyView;
    private View progressView;
    private GridLayoutManager layoutManager;
    private GridAdapter<?> adapter;
    private int layoutResource = R.layout.grid_fragment;
    private androidx.appcompat.widget.Toolbar toolbar;
    public boolean refreshEnabled = true;
    /** The screen is wide (600 dp or more), known once its view is made. */
    public boolean isWide;
    /** The page request that runs, for the screen to cancel. */
    public Disposable loadDisposable;
    /** The page request that runs, as the screens that send it by requestPage keep it. */
    public Disposable currentRequest;
    public Disposable subscription;
    private int loadingLayout;

    public GridFragment(int countPerLoad) {
        this.countPerLoad = countPerLoad;
        this.adapter = newAdapter();
    }

    /**
     * The adapter made once with the screen, before its fields are set, for screens whose fields
     * hold it; null for screens that make theirs with each view in createAdapter.
     */
    public GridAdapter<?> newAdapter() {
        return null;
    }

    /**
     * Asks for count items from offset; the answer goes to onDataLoaded (or onError).
     */
    public void loadPage(int offset, int count) {
        requestPage(offset, count);
    }

    /** As loadPage, for the screens that send their page request under this name. */
    public void requestPage(int offset, int count) {
        throw new IllegalStateException(getClass().getName() + " loads no pages");
    }

    /** A (re)load of the first page runs: its page replaces the items. */
    public boolean isRefreshing() {
        return refreshing;
    }

    /** The adapter of a new view: by default the one newAdapter made. */
    public GridAdapter<?> createAdapter() {
        return adapter;
    }

    /** The grid's container, which the screen may fill (see createContentView). */
    public ViewGroup getContentView() {
        return (ViewGroup) contentView;
    }

    /** The container the grid is shown in; by default the layout's grid_content. */
    public ViewGroup createContentView(Context context) {
        return getContentView();
    }

    /** The layout the screen inflates around its grid (as setLayoutResource). */
    public void setEmptyLayout(int layout) {
        setLayoutResource(layout);
    }

    /** A layout shown over the grid while the first page loads, in place of the plain progress. */
    public void setLoadingLayout(int layout) {
        this.loadingLayout = layout;
    }

    public void setSwipeEnabled(boolean enabled) {
        setRefreshEnabled(enabled);
    }

    public boolean canSwipeRefresh() {
        return refreshEnabled;
    }

    /** Whether scrolling to the end asks for another page. */
    public boolean canLoadMore() {
        return hasMore && loaded;
    }

    /** The grid's columns now; by default getColumnCount. */
    public int computeSpanCount() {
        return getColumnCount();
    }

    /** The grid's look changed (another mode): its decoration is put on again and it is laid out anew. */
    public void resetLayout() {
        if (list != null) {
            updateDecoration();
            list.requestLayout();
        }
    }

    /** Puts the grid's spacing decoration on the list; the screen's own, or none by default. */
    public SpacingDecoration updateDecoration() {
        return null;
    }

    public int getColumnCount() {
        return 1;
    }

    public androidx.fragment.app.FragmentActivity getActivityOrNull() {
        return getActivity();
    }

    public GridAdapter<?> getAdapter() {
        return adapter;
    }

    public GridAdapter<?> getGridAdapter() {
        return adapter;
    }

    /**
     * The layout the screen inflates instead of the plain grid; it holds the same ids (grid_title,
     * grid_content, grid_list, grid_empty, grid_progress) and may hold a toolbar (R.id.toolbar).
     */
    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    public void setLayout(int layoutResource) {
        setLayoutResource(layoutResource);
    }

    /** The screen's toolbar, or null when its layout has none. */
    public androidx.appcompat.widget.Toolbar getToolbar() {
        return toolbar;
    }

    public androidx.appcompat.widget.Toolbar getAppBar() {
        return toolbar;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /** A decoration the grid gets when its view is made, or null for none. */
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    public void refreshList() {
        updateList();
    }

    public void setTitle(int title) {
        setTitle(getString(title));
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Loads the first page.
     */
    public void loadData() {
        if (dataLoading) {
            return;
        }
        dataLoading = true;
        refreshing = true;
        if (!loaded && progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        loadPage(0, countPerLoad);
    }

    public void loadInitial() {
        loadData();
    }

    /**
     * All the items at once: they replace the shown ones, and no further page is asked for.
     */
    public void setItems(List<T> all) {
        if (all != items) {
            items.clear();
            items.addAll(all);
        }
        hasMore = false;
        loaded = true;
        dataLoading = false;
        refreshing = false;
        showContent();
        updateList();
    }

    /**
     * Loads the first page again; the items stay until it comes, then it replaces them.
     */
    public void refresh() {
        dataLoading = false;
        loadData();
    }

    /** Loads the first page again; with showProgress the progress view shows until it comes. */
    public void reload(boolean showProgress) {
        if (showProgress && progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        refresh();
    }

    private void loadNextPage() {
        if (dataLoading || !canLoadMore()) {
            return;
        }
        dataLoading = true;
        loadPage(items.size(), countPerLoad);
    }

    /**
     * A page has come: after a (re)load it replaces the items, else it is added to them.
     */
    public void onDataLoaded(List<T> page, boolean hasMore) {
        if (refreshing) {
            items.clear();
            refreshing = false;
        }
        items.addAll(page);
        this.hasMore = hasMore;
        loaded = true;
        dataLoading = false;
        showContent();
        updateList();
    }

    /**
     * The page could not be loaded: the empty text tells why when there is nothing to show.
     */
    public void onError(Exception error) {
        dataLoading = false;
        refreshing = false;
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (emptyView != null && items.isEmpty()) {
            emptyView.setText(error.getMessage() != null ? error.getMessage() : getString(R.string.error));
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void showContent() {
        if (progressView == null) {
            return;
        }
        progressView.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.grid_empty);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the items already loaded (a view made again over kept data).
     */
    public void showData() {
        showContent();
        updateList();
    }

    public void updateList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateColumns() {
        if (layoutManager != null) {
            int columns = Math.max(1, computeSpanCount());
            if (columns != layoutManager.getSpanCount()) {
                layoutManager.setSpanCount(columns);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResource, container, false);
        titleView = view.findViewById(R.id.grid_title);
        toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        contentView = view.findViewById(R.id.grid_content);
        list = view.findViewById(R.id.grid_list);
        recyclerView = list;
        recycler = list;
        emptyView = view.findViewById(R.id.grid_empty);
        progressView = view.findViewById(R.id.grid_progress);
        contentView = createContentView(inflater.getContext());
        if (loadingLayout != 0) {
            progressView = inflater.inflate(loadingLayout, getContentView(), false);
            progressView.setVisibility(View.GONE);
            getContentView().addView(progressView);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenWidthDp = getResources().getConfiguration().screenWidthDp;
        screenWidth = screenWidthDp;
        isWide = screenWidthDp >= 600;
        GridAdapter<?> made = createAdapter();
        if (made != null) {
            adapter = made;
        }
        layoutManager = new GridLayoutManager(view.getContext(), 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The list may show another grid adapter for a while (search results); a size of
                // 0 or less takes the whole row.
                RecyclerView.Adapter<?> shown = list != null ? list.getAdapter() : adapter;
                int size = shown instanceof GridAdapter ? ((GridAdapter<?>) shown).getSpanSize(position) : 1;
                return size <= 0 ? layoutManager.getSpanCount() : Math.min(size, layoutManager.getSpanCount());
            }
        });
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        updateDecoration();
        RecyclerView.ItemDecoration decoration = createItemDecoration();
        if (decoration != null) {
            list.addItemDecoration(decoration);
        }
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for when the last row comes into view.
                if (layoutManager.findLastVisibleItemPosition() >= items.size() - layoutManager.getSpanCount()) {
                    loadNextPage();
                }
            }
        });
        contentView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (r - l != or - ol) {
                updateColumns();
            }
        });
        if (loaded) {
            showContent();
        }
    }

    @Override
    public void onDestroyView() {
        list = null;
        recyclerView = null;
        recycler = null;
        toolbar = null;
        contentView = null;
        progressView = null;
        emptyView = null;
        titleView = null;
        layoutManager = null;
        super.onDestroyView();
    }

    /**
     * A holder that shows one item.
     */
    public interface Bindable<T> {
        void bind(T item);

        /** The adapter's call: binds the item at a position (holders that keep it override this). */
        default void bindItem(T item) {
            bind(item);
        }
    }

    /**
     * The grid's adapter over the fragment's items. Subclasses make holders in onCreateItemHolder
     * (or onCreateViewHolder); a holder that is Bindable gets its item bound.
     */
    public abstract class GridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        protected boolean compact;

        public void setCompact(boolean compact) {
            this.compact = compact;
        }

        public boolean isCompact() {
            return compact;
        }

        /** The items changed in place: every shown row is bound again. */
        public void notifyItemsChanged() {
            notifyDataSetChanged();
        }

        /** Columns the item at position takes; 0 or less for the whole row. */
        public int getSpanSize(int position) {
            return 1;
        }

        /** The text of the item's title for the column, or null when it has none. */
        public String getItemTitle(int position, int column) {
            return null;
        }

        /** The card edges of the item for decorations.CardDecoration (32 opens a card, 64 closes it). */
        public int getBlockType(int position) {
            return 0;
        }

        public long getStableId(int position) {
            return position;
        }

        /** Images the item at position shows, for the loader to fetch ahead. */
        public int getImageCount(int position) {
            return 0;
        }

        /** The address of the item's image in a size fitting width pixels. */
        public String getImageUrl(int position, int width) {
            return null;
        }

        public VH onCreateItemHolder(ViewGroup parent, int viewType) {
            throw new IllegalStateException(getClass().getName() + " makes no holders");
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateItemHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull VH holder, int position) {
            if (holder instanceof Bindable) {
                ((Bindable<T>) holder).bindItem(items.get(position));
            }
        }

        @Override
        public long getItemId(int position) {
            return getStableId(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
