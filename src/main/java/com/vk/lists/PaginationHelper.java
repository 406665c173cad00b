package com.vk.lists;

import androidx.annotation.Nullable;

import java.util.Collection;

import io.reactivex.Observable;

/**
 * Loads a list page by page: asks its data provider for the first page on reload and for the next
 * page (by offset or by the next-from cursor) when the list is scrolled near its end, and hands each
 * answer back to the provider, while its view shows loading, content, empty and error states.
 */
public class PaginationHelper {

    /** The source of the pages. Its onNewData subscribes to the page and stores the items. */
    public interface PagedDataProvider<T> {
        Observable<T> reload(PaginationHelper helper, boolean isPullToRefresh);

        void onNewData(Observable<T> observable, boolean isReload, PaginationHelper helper);
    }

    /** Pages by offset: the helper moves the offset on by a page size after each page. */
    public interface PagedDataProviderWithOffset<T> extends PagedDataProvider<T> {
        Observable<T> loadNext(int offset, PaginationHelper helper);
    }

    /** Pages by a cursor the server gives with each page (set through setNextFrom). */
    public interface PagedDataProviderWithStartFrom<T> extends PagedDataProvider<T> {
        Observable<T> loadNext(@Nullable String nextFrom, PaginationHelper helper);
    }

    /** Tells whether the list holds no items, which decides the empty state. */
    public interface DataInfoProvider {
        boolean isEmpty();
    }

    /** Starts loading what the item at a position shows (its images) before it scrolls into view. */
    public interface Prefetcher {
        shared.Cancelable prefetch(int position);
    }

    /** Told how far the list has been scrolled. */
    public interface ScrollListener {
        void onScrolled(int lastVisiblePosition, int itemCount);
    }

    /** What the helper drives: a list with its states. */
    public interface PagedView {
        void showLoading();

        void showRefreshing();

        void showContent();

        void showEmpty();

        void showError(@Nullable Throwable error);

        void showLoadNextProgress();

        void showLoadNextError();

        boolean isListEmpty();

        void setOnRefreshListener(@Nullable Runnable listener);

        void setOnReloadRetryClickListener(@Nullable Runnable listener);

        void setOnLoadNextRetryClickListener(@Nullable Runnable listener);

        void setDataObserver(@Nullable Runnable observer);

        void attachScrollListener(ScrollListener listener);

        void detachScrollListener(ScrollListener listener);
    }

    public static final int DEFAULT_PAGE_SIZE = 30;
    public static final int DEFAULT_PRELOAD_COUNT = 5;

    public static <T> Builder createWithOffset(PagedDataProviderWithOffset<T> provider) {
        return new Builder(provider);
    }

    public static Builder builder(PagedDataProvider<?> provider) {
        return new Builder(provider);
    }

    public static <T> Builder createWithStartFrom(PagedDataProviderWithStartFrom<T> provider) {
        return new Builder(provider);
    }

    public static class Builder {
        private final PagedDataProvider<?> provider;
        private int pageSize = DEFAULT_PAGE_SIZE;
        private int preloadCount = DEFAULT_PRELOAD_COUNT;
        private boolean reloadOnBind = true;
        private String startFrom;
        private int startOffset;
        private DataInfoProvider dataInfoProvider;
        private Prefetcher prefetcher;
        private pagination.EmptyMessageProvider emptyMessageProvider;

        Builder(PagedDataProvider<?> provider) {
            this.provider = provider;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setPreloadCount(int preloadCount) {
            this.preloadCount = preloadCount;
            return this;
        }

        public Builder setReloadOnBind(boolean reloadOnBind) {
            this.reloadOnBind = reloadOnBind;
            return this;
        }

        public Builder setStartFrom(@Nullable String startFrom) {
            this.startFrom = startFrom;
            return this;
        }

        public Builder setStartOffset(int startOffset) {
            this.startOffset = startOffset;
            return this;
        }

        public Builder setDataInfoProvider(@Nullable DataInfoProvider dataInfoProvider) {
            this.dataInfoProvider = dataInfoProvider;
            return this;
        }

        @Nullable
        public DataInfoProvider getDataInfoProvider() {
            return dataInfoProvider;
        }

        /** The list's items, which tell whether it is empty. */
        public Builder setDataSet(@Nullable DataInfoProvider dataSet) {
            return setDataInfoProvider(dataSet);
        }

        /** The items just below the visible ones are prefetched, a page's preload count of them. */
        public Builder setPrefetcher(@Nullable Prefetcher prefetcher) {
            this.prefetcher = prefetcher;
            return this;
        }

        /** The text the empty state shows, asked each time the list turns out empty. */
        public Builder setEmptyMessageProvider(@Nullable pagination.EmptyMessageProvider provider) {
            this.emptyMessageProvider = provider;
            return this;
        }

        /** The text of the empty state, asked each time the list turns out empty. */
        public Builder setEmptyTextProvider(java.util.function.Supplier<String> provider) {
            return setEmptyMessageProvider(provider::get);
        }

        /** Makes the helper and binds it to the view; loads the first page if reloadOnBind. */
        public PaginationHelper build(PagedView view) {
            PaginationHelper helper = new PaginationHelper(this);
            helper.bind(view);
            return helper;
        }
    }

    private final PagedDataProvider<?> provider;
    private final int pageSize;
    private final int preloadCount;
    private final String startFrom;
    private final int startOffset;
    private final DataInfoProvider dataInfoProvider;
    private final boolean reloadOnBind;
    private final Prefetcher prefetcher;
    private final pagination.EmptyMessageProvider emptyMessageProvider;
    private final java.util.Map<Integer, shared.Cancelable> prefetched = new java.util.HashMap<>();

    private PagedView view;
    private String nextFrom;
    private int offset;
    private int totalCount = -1;
    private boolean loading;
    private int pagesLoaded;
    private boolean lastPageEmpty;
    private boolean failed;
    private boolean loadingEnabled = true;
    private int generation;
    private boolean noMore;
    private int nextOffset = -1;

    private final ScrollListener scrollListener = this::onScrolled;

    PaginationHelper(Builder builder) {
        provider = builder.provider;
        pageSize = builder.pageSize;
        preloadCount = builder.preloadCount;
        startFrom = builder.startFrom;
        startOffset = builder.startOffset;
        dataInfoProvider = builder.dataInfoProvider;
        reloadOnBind = builder.reloadOnBind;
        prefetcher = builder.prefetcher;
        emptyMessageProvider = builder.emptyMessageProvider;
        nextFrom = startFrom;
        offset = startOffset;
        // A helper that starts from a cursor without loading holds the first page its caller was
        // given: scrolling pages on from that cursor.
        if (!reloadOnBind && startFrom != null && !startFrom.isEmpty()) {
            pagesLoaded = 1;
        }
    }

    private void onScrolled(int lastVisiblePosition, int itemCount) {
        if (prefetcher != null) {
            for (int p = lastVisiblePosition + 1; p < itemCount && p <= lastVisiblePosition + preloadCount; p++) {
                if (!prefetched.containsKey(p)) {
                    prefetched.put(p, prefetcher.prefetch(p));
                }
            }
        }
        // Scrolling pages on only after a first page of this helper's own: a list that another
        // helper fills (one view, two helpers) must not make this one load.
        if (pagesLoaded > 0 && itemCount - 1 - lastVisiblePosition <= preloadCount) {
            loadNext();
        }
    }

    /**
     * Drives another view (or the same again) after unbind: loads the first page when reload is
     * set, after delayMs when that is positive.
     */
    public void bind(PagedView view, boolean reload, boolean isPullToRefresh, long delayMs) {
        release();
        attach(view);
        if (reload) {
            if (delayMs > 0) {
                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> reload(isPullToRefresh), delayMs);
            } else {
                reload(isPullToRefresh);
            }
        }
    }

    /** Stops driving the view, as release does, so that another helper can drive it. */
    public void unbind() {
        release();
    }

    /** The provider tells that no page follows (false) or that paging may go on (true). */
    public void setHasMore(boolean hasMore) {
        noMore = !hasMore;
        if (hasMore) {
            lastPageEmpty = false;
        }
    }

    /** The provider sets the offset of the next page, in place of the last one plus a page. */
    public void setNextOffset(int nextOffset) {
        this.nextOffset = nextOffset;
        this.offset = nextOffset;
    }

    void bind(PagedView view) {
        attach(view);
        if (reloadOnBind) {
            reload();
        }
    }

    private void attach(PagedView view) {
        this.view = view;
        view.setOnRefreshListener(() -> reload(true));
        view.setOnReloadRetryClickListener(() -> reload(false));
        view.setOnLoadNextRetryClickListener(this::loadNext);
        view.setDataObserver(this::updateState);
        view.attachScrollListener(scrollListener);
    }

    private void cancelPrefetches() {
        for (shared.Cancelable c : prefetched.values()) {
            c.cancel();
        }
        prefetched.clear();
    }

    /** Stops driving the view and drops the answers of requests still on the way. */
    public void release() {
        generation++;
        cancelPrefetches();
        loading = false;
        if (view != null) {
            view.setOnRefreshListener(null);
            view.setOnReloadRetryClickListener(null);
            view.setOnLoadNextRetryClickListener(null);
            view.setDataObserver(null);
            view.detachScrollListener(scrollListener);
            view = null;
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    @Nullable
    public String getNextFrom() {
        return nextFrom;
    }

    /** The provider sets the cursor of the next page; an empty one means there are no more pages. */
    public void setNextFrom(@Nullable String nextFrom) {
        this.nextFrom = nextFrom;
    }

    public int getOffset() {
        return offset;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isLoading() {
        return loading;
    }

    /** True once the last page is in: no next-from cursor, an empty page, or the total reached. */
    public boolean isCompleted() {
        if (noMore) {
            return true;
        }
        if (pagesLoaded == 0) {
            return false;
        }
        if (provider instanceof PagedDataProviderWithStartFrom) {
            return nextFrom == null || nextFrom.isEmpty();
        }
        return lastPageEmpty || (totalCount >= 0 && offset >= totalCount);
    }

    /** Off: scrolling to the end loads no more pages. */
    public void setLoadingEnabled(boolean enabled) {
        this.loadingEnabled = enabled;
    }

    /** Loads the first page again, showing the full-screen loading state. */
    public void reload() {
        reload(false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void reload(boolean isPullToRefresh) {
        generation++;
        cancelPrefetches();
        nextFrom = startFrom;
        offset = startOffset;
        totalCount = -1;
        pagesLoaded = 0;
        lastPageEmpty = false;
        noMore = false;
        nextOffset = -1;
        failed = false;
        loading = true;
        if (view != null) {
            if (isPullToRefresh) {
                view.showRefreshing();
            } else {
                view.showLoading();
            }
        }
        PagedDataProvider p = provider;
        Observable page = p.reload(this, isPullToRefresh);
        p.onNewData(track(page, true, generation), true, this);
    }

    /** Loads the page after the last one, unless one is loading or there are no more. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadNext() {
        if (loading || isCompleted() || !loadingEnabled) {
            return;
        }
        loading = true;
        failed = false;
        if (view != null) {
            view.showLoadNextProgress();
        }
        Observable page;
        if (provider instanceof PagedDataProviderWithStartFrom) {
            page = ((PagedDataProviderWithStartFrom) provider).loadNext(nextFrom, this);
        } else {
            page = ((PagedDataProviderWithOffset) provider).loadNext(offset, this);
        }
        ((PagedDataProvider) provider).onNewData(track(page, false, generation), false, this);
    }

    private <T> Observable<T> track(Observable<T> page, boolean isReload, int gen) {
        // An answer to a request made before a later reload or a release reaches no one.
        return page
            .filter(result -> gen == generation)
            .doAfterNext(result -> {
                if (gen == generation) {
                    onPageLoaded(result);
                }
            })
            .doOnError(error -> {
                if (gen == generation) {
                    onPageFailed(error, isReload);
                }
            });
    }

    private void onPageLoaded(Object result) {
        loading = false;
        pagesLoaded++;
        if (!(provider instanceof PagedDataProviderWithStartFrom)) {
            if (nextOffset >= 0) {
                offset = nextOffset;
                nextOffset = -1;
            } else {
                offset += pageSize;
            }
            lastPageEmpty = result instanceof Collection && ((Collection<?>) result).isEmpty();
        }
        updateState();
    }

    private void onPageFailed(Throwable error, boolean isReload) {
        loading = false;
        failed = true;
        if (view == null) {
            return;
        }
        if (isReload && isListEmpty()) {
            view.showError(error);
        } else {
            view.showLoadNextError();
        }
    }

    private boolean isListEmpty() {
        return dataInfoProvider != null ? dataInfoProvider.isEmpty() : view.isListEmpty();
    }

    /** Shows the state that fits the items and the paging: empty, or the content with its footer. */
    private void updateState() {
        if (view == null || loading || failed) {
            return;
        }
        if (isListEmpty()) {
            if (isCompleted() || !loadingEnabled) {
                if (emptyMessageProvider != null && view instanceof AbstractPaginatedView
                        && ((AbstractPaginatedView) view).getEmptyView() instanceof DefaultEmptyView) {
                    ((DefaultEmptyView) ((AbstractPaginatedView) view).getEmptyView()).setText(emptyMessageProvider.getMessage());
                }
                view.showEmpty();
            } else {
                loadNext();
            }
        } else {
            view.showContent();
        }
    }
}
