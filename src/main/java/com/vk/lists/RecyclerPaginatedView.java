package com.vk.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The paginated list on a RecyclerView: the caller's adapter, followed by a footer row that shows the
 * next page loading or a retry button when it failed.
 */
public class RecyclerPaginatedView extends AbstractPaginatedView {

    static final int FOOTER_NONE = 0;
    static final int FOOTER_LOADING = 1;
    static final int FOOTER_ERROR = 2;
    static final int FOOTER_EMPTY = 3;

    protected RecyclerView recyclerView;
    @Nullable private RecyclerView.Adapter<?> adapter;
    private FooterAdapter footerAdapter;
    private List<PaginationHelper.ScrollListener> scrollListeners;
    @Nullable private ErrorViewProvider footerErrorViewProvider;
    @Nullable private LoadingViewProvider footerLoadingViewProvider;
    @Nullable private FooterEmptyViewProvider footerEmptyViewProvider;
    @Nullable private ErrorViewFactory errorViewFactory;
    @Nullable private LoadingViewFactory loadingViewFactory;
    @Nullable private ListEmptyState.Checker emptyChecker;

    /** Whether the list counts as empty: by default, when its adapter holds no items. */
    public class AdapterEmptyChecker implements ListEmptyState.Checker {
        @Override
        public boolean isEmpty() {
            return adapter == null || adapter.getItemCount() == 0;
        }

        /** The view whose adapter is checked. */
        public RecyclerPaginatedView getAdapterProvider() {
            return RecyclerPaginatedView.this;
        }
    }

    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onDataChanged();
        }
    };

    /** A subclass's own pull-to-refresh layout (the support library's) under the frame's controller. */
    public static class SwipeRefreshLayoutController extends RefreshLayoutController {
        private final android.support.v4.widget.SwipeRefreshLayout layout;

        public SwipeRefreshLayoutController(android.support.v4.widget.SwipeRefreshLayout layout) {
            this.layout = layout;
        }

        @Override
        public void setRefreshing(boolean isRefreshing) {
            layout.setRefreshing(isRefreshing);
        }

        @Override
        public void setOnRefreshListener(android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener listener) {
            layout.setOnRefreshListener(listener);
        }

        @Override
        public void setEnabled(boolean isEnable) {
            layout.setEnabled(isEnable);
        }
    }

    public RecyclerPaginatedView(Context context) {
        super(context);
    }

    public RecyclerPaginatedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerPaginatedView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        // A subclass's own content view brought its recycler view, which is still to be set up.
        if (footerAdapter == null && recyclerView != null) {
            setUpRecyclerView();
        }
    }

    @Override
    protected View createListView(Context context, @Nullable AttributeSet attrs) {
        View view = createRecyclerView(context, attrs);
        setUpRecyclerView();
        return view;
    }

    /** Makes the list's recycler view ({@link #recyclerView}) and returns it. */
    protected View createRecyclerView(Context context, AttributeSet attrs) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return recyclerView;
    }

    @Nullable
    public ErrorViewFactory getErrorViewFactory() {
        return errorViewFactory;
    }

    /** The footer shown when the next page fails, made by {@code factory}. */
    public void setErrorViewFactory(ErrorViewFactory factory) {
        errorViewFactory = factory;
        setFooterErrorViewProvider((context, parent) -> (AbstractErrorView) factory.createErrorView(context, parent));
    }

    /** The list's adapter as what tells whether it is empty, when it does. */
    @Nullable
    public PaginationHelper.DataInfoProvider getDataInfoProvider() {
        RecyclerView.Adapter<?> adapter = getAdapter();
        return adapter instanceof PaginationHelper.DataInfoProvider ? (PaginationHelper.DataInfoProvider) adapter : null;
    }

    /** The row shown while the list loads: its loading view factory. */
    public LoadingViewFactory getPlaceholderViewFactory() {
        return getLoadingViewFactory();
    }

    public void setPlaceholderViewFactory(LoadingViewFactory factory) {
        setLoadingViewFactory(factory);
    }

    @Nullable
    public LoadingViewFactory getLoadingViewFactory() {
        return loadingViewFactory;
    }

    /** The footer shown while the next page loads, made by {@code factory}. */
    public void setLoadingViewFactory(LoadingViewFactory factory) {
        loadingViewFactory = factory;
        setFooterLoadingViewProvider(factory::createLoadingView);
    }

    private void setUpRecyclerView() {
        footerAdapter = new FooterAdapter();
        scrollListeners = new ArrayList<>();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                loadMore();
            }
        });
    }

    /** The list scrolled: its paginators may ask for the next page. */
    protected void loadMore() {
        notifyScrolled();
    }

    /** Shows the first [state] of views and hides the others. */
    protected static void setViewsState(int state, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(i < state ? VISIBLE : GONE);
        }
    }

    /** Hears the touches of the list before it scrolls; true from the listener eats the touch. */
    public void setOnListTouchListener(@Nullable View.OnTouchListener listener) {
        getRecyclerView().setOnTouchListener(listener);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Nullable private RecyclerView.ItemDecoration itemDecoration;

    /** Spaces or draws the list's items with [decoration], in place of the one set before. */
    public void setItemDecoration(@Nullable RecyclerView.ItemDecoration decoration) {
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = decoration;
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    @Nullable
    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    /** Shows the adapter's items, followed by the footer row. */
    public void setAdapter(@Nullable RecyclerView.Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (adapter == null) {
            recyclerView.setAdapter(null);
            return;
        }
        adapter.registerAdapterDataObserver(adapterObserver);
        ConcatAdapter concat = new ConcatAdapter(new ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(true).build(), adapter, footerAdapter);
        recyclerView.setAdapter(concat);
    }

    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    @Nullable private SpanCountLookup spanCountLookup;

    /** A grid's span count follows the list's width from the next layout on. */
    public void setSpanCountLookup(@Nullable SpanCountLookup lookup) {
        spanCountLookup = lookup;
        recyclerView.requestLayout();
    }

    /** The span of each item in a grid that was laid out without one. */
    public void setSpanSizeLookup(@Nullable GridLayoutManager.SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).getSpanSizeLookup().invalidateSpanIndexCache();
            recyclerView.requestLayout();
        }
    }

    @Override
    protected void applyLayout(LayoutBuilder builder) {
        if (builder.type == LayoutType.GRID) {
            SpanCountProvider spans = builder.spanCountProvider;
            GridLayoutManager manager = new GridLayoutManager(getContext(), spans != null ? spans.getSpanCount() : builder.spanCount, builder.orientation, false) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    if (spanCountLookup != null && getWidth() > 0) {
                        int count = Math.max(1, spanCountLookup.getSpanCount(getWidth()));
                        if (count != getSpanCount()) {
                            setSpanCount(count);
                        }
                    } else if (spans != null && spans.getSpanCount() != getSpanCount()) {
                        setSpanCount(spans.getSpanCount());
                    }
                    super.onLayoutChildren(recycler, state);
                }
            };
            GridLayoutManager.SpanSizeLookup lookup = builder.spanSizeLookup;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter == null || position >= adapter.getItemCount()) {
                        return manager.getSpanCount();
                    }
                    GridLayoutManager.SpanSizeLookup custom = lookup != null ? lookup : spanSizeLookup;
                    return custom != null ? custom.getSpanSize(position) : 1;
                }
            });
            recyclerView.setLayoutManager(manager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), builder.orientation, false));
        }
    }

    private void onDataChanged() {
        if (dataObserver != null) {
            dataObserver.run();
        }
        // a page too short to scroll still asks for the next one
        recyclerView.post(this::notifyScrolled);
    }

    private void notifyScrolled() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (adapter == null || !(manager instanceof LinearLayoutManager) || scrollListeners.isEmpty()) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION) {
            return;
        }
        for (PaginationHelper.ScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(last, adapter.getItemCount());
        }
    }

    /** What tells whether the list is empty; made once, on the first ask. */
    protected ListEmptyState.Checker createEmptyChecker() {
        return new AdapterEmptyChecker();
    }

    @Override
    public boolean isListEmpty() {
        if (emptyChecker == null) {
            emptyChecker = createEmptyChecker();
        }
        return emptyChecker.isEmpty();
    }

    @Override
    public void attachScrollListener(PaginationHelper.ScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public void detachScrollListener(PaginationHelper.ScrollListener listener) {
        scrollListeners.remove(listener);
    }

    @Override
    public void showLoading() {
        footerAdapter.setState(FOOTER_NONE);
        super.showLoading();
    }

    @Override
    public void showContent() {
        footerAdapter.setState(footerEmptyViewProvider != null && isListEmpty() ? FOOTER_EMPTY : FOOTER_NONE);
        super.showContent();
    }

    @Override
    public void showEmpty() {
        footerAdapter.setState(FOOTER_NONE);
        super.showEmpty();
    }

    @Override
    public void showError(@Nullable Throwable error) {
        footerAdapter.setState(FOOTER_NONE);
        super.showError(error);
    }

    /** The error view under the items when the next page fails; null gives the default one. */
    public void setFooterErrorViewProvider(@Nullable ErrorViewProvider provider) {
        footerErrorViewProvider = provider;
    }

    /** The view under the items while the list is shown but counts as empty; null shows none. */
    public void setFooterEmptyViewProvider(@Nullable FooterEmptyViewProvider provider) {
        footerEmptyViewProvider = provider;
    }

    /** The progress view under the items while the next page loads; null gives the default one. */
    public void setFooterLoadingViewProvider(@Nullable LoadingViewProvider provider) {
        footerLoadingViewProvider = provider;
    }

    @Override
    public void showLoadNextProgress() {
        if (contentView.getVisibility() == VISIBLE) {
            footerAdapter.setState(FOOTER_LOADING);
        }
    }

    @Override
    public void showLoadNextError() {
        super.showContent();
        footerAdapter.setState(FOOTER_ERROR);
    }

    /** The one-row footer: the next page's progress, or a retry button after it failed. */
    private final class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int state = FOOTER_NONE;

        void setState(int newState) {
            if (state == newState) {
                return;
            }
            boolean had = state != FOOTER_NONE;
            state = newState;
            if (newState == FOOTER_NONE) {
                notifyItemRemoved(0);
            } else if (had) {
                notifyItemChanged(0);
            } else {
                notifyItemInserted(0);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return state;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == FOOTER_ERROR) {
                AbstractErrorView error = footerErrorViewProvider != null
                    ? footerErrorViewProvider.create(parent.getContext(), parent)
                    : new DefaultErrorView(parent.getContext());
                error.setRetryClickListener(() -> {
                    if (loadNextRetryListener != null) {
                        loadNextRetryListener.run();
                    }
                });
                view = error;
            } else if (viewType == FOOTER_EMPTY && footerEmptyViewProvider != null) {
                view = footerEmptyViewProvider.createView(parent.getContext(), parent);
            } else if (footerLoadingViewProvider != null) {
                view = footerLoadingViewProvider.create(parent.getContext(), parent);
            } else {
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.addView(new ProgressBar(parent.getContext()),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                view = frame;
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return state == FOOTER_NONE ? 0 : 1;
        }
    }
}
