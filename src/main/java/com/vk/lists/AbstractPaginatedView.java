package com.vk.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A list screen's frame: the list itself (under pull-to-refresh) and, over it, the loading, empty and
 * error states; only one of the four shows at a time. A PaginationHelper drives it.
 */
public abstract class AbstractPaginatedView extends FrameLayout implements PaginationHelper.PagedView {

    public enum LayoutType {
        LINEAR, GRID
    }

    /** The number of spans of a grid. */
    public interface SpanCountProvider {
        int getSpanCount();
    }

    /** Makes a state's view (such as a loading placeholder) for the frame. */
    public interface ViewFactory {
        View createView(Context context, ViewGroup parent, @Nullable AttributeSet attrs);
    }

    /** Makes the placeholder that a screen shows while its list loads (a skeleton of its content). */
    public interface LoadingViewContentProvider extends ViewFactory {
    }

    /** Animates the list in where the loading view was. */
    public interface VisibilityChangingAnimationProvider {
        void animateShow(View shown, View hidden);
    }

    /** The number of spans of a grid as [width] pixels of the list allow. */
    public interface SpanCountLookup {
        int getSpanCount(int width);
    }

    /** Sets up the list's layout manager: its type, orientation and, for a grid, its spans. */
    public class LayoutBuilder {
        final LayoutType type;
        int orientation = 1;
        int spanCount = 1;
        @Nullable GridLayoutManager.SpanSizeLookup spanSizeLookup;
        @Nullable SpanCountProvider spanCountProvider;

        LayoutBuilder(LayoutType type) {
            this.type = type;
        }

        public LayoutBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public LayoutBuilder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public LayoutBuilder setColumns(int columns) {
            return setSpanCount(columns);
        }

        public LayoutBuilder setSpanSizeLookup(@Nullable GridLayoutManager.SpanSizeLookup lookup) {
            this.spanSizeLookup = lookup;
            return this;
        }

        /** The span count is asked again each time the list lays out (it may follow the width). */
        public LayoutBuilder setSpanCountProvider(@Nullable SpanCountProvider provider) {
            this.spanCountProvider = provider;
            return this;
        }

        public void build() {
            applyLayout(this);
        }
    }

    /**
     * The list's pull-to-refresh as the frame drives it: shows or hides the spinner, takes the
     * gesture's listener, allows the gesture or not.
     */
    /** How the list asks for its next page as it scrolls. */
    public abstract static class PaginationStrategy {
    }

    @Nullable protected PaginationStrategy paginationStrategy;

    public abstract static class RefreshLayoutController {
        public abstract void setRefreshing(boolean isRefreshing);

        public abstract void setOnRefreshListener(android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener listener);

        public abstract void setEnabled(boolean isEnable);
    }

    /** The frame's own refresh layout under the controller. */
    private static final class DefaultRefreshLayoutController extends RefreshLayoutController {
        private final CustomSwipeRefreshLayout layout;

        DefaultRefreshLayoutController(CustomSwipeRefreshLayout layout) {
            this.layout = layout;
        }

        @Override
        public void setRefreshing(boolean isRefreshing) {
            layout.setRefreshing(isRefreshing);
        }

        @Override
        public void setOnRefreshListener(android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener listener) {
            layout.setOnRefreshListener(listener::onRefresh);
        }

        @Override
        public void setEnabled(boolean isEnable) {
            layout.setEnabled(isEnable);
        }
    }

    protected View loadingView;
    protected View emptyView;
    protected AbstractErrorView errorView;
    protected View contentView;
    protected CustomSwipeRefreshLayout swipeRefreshLayout;
    protected RefreshLayoutController refreshLayoutController;

    @Nullable protected Runnable refreshListener;
    @Nullable protected Runnable reloadRetryListener;
    @Nullable protected Runnable loadNextRetryListener;
    @Nullable protected Runnable dataObserver;
    private boolean swipeRefreshEnabled = true;
    @Nullable private UiStateCallbacks uiStateCallbacks;

    /** Told each time the frame switches to one of its states. */
    public abstract static class UiStateCallbacks {
        public void onContentShown() {
        }

        public void onEmptyShown() {
        }

        public void onErrorShown(@Nullable Throwable error) {
        }

        public void onLoadingShown() {
        }
    }

    /** What the refresh gesture does: the refresh listener, or, with none, the spinner stops. */
    protected final Function0<Unit> refreshCallback = () -> {
        if (refreshListener != null) {
            refreshListener.run();
        } else {
            refreshLayoutController.setRefreshing(false);
        }
        return Unit.INSTANCE;
    };

    public AbstractPaginatedView(Context context) {
        this(context, null);
    }

    public AbstractPaginatedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractPaginatedView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, @Nullable AttributeSet attrs, int defStyle) {
        // A subclass's own content view brings its list and its refresh layout controller.
        contentView = createContentView(context, attrs);
        if (contentView == null) {
            swipeRefreshLayout = new CustomSwipeRefreshLayout(context);
            swipeRefreshLayout.setId(R.id.swipe_refresh_layout);
            swipeRefreshLayout.addView(createListView(context, attrs),
                new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            refreshLayoutController = new DefaultRefreshLayoutController(swipeRefreshLayout);
            refreshLayoutController.setOnRefreshListener(refreshCallback::invoke);
            contentView = swipeRefreshLayout;
            View frame = createContentFrame(context, attrs);
            if (frame instanceof ViewGroup) {
                ((ViewGroup) frame).addView(swipeRefreshLayout,
                    new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                contentView = frame;
            }
        }
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = createLoadingView(context, attrs);
        addView(loadingView);
        View customView = createCustomView(context, attrs);
        if (customView != null) {
            emptyView = customView;
            addView(emptyView, createCustomViewLayoutParams());
        } else {
            emptyView = createEmptyView(context, attrs);
            addView(emptyView, getEmptyViewLayoutParams());
        }
        errorView = createErrorView(context, attrs);
        errorView.setRetryClickListener(() -> {
            if (reloadRetryListener != null) {
                reloadRetryListener.run();
            }
        });
        addView(errorView);
        showViews(contentView, loadingView, emptyView, errorView);
    }

    /**
     * The list under its pull-to-refresh, made by a subclass that brings its own (it sets
     * refreshLayoutController); null, the default, puts the list of createListView under the
     * frame's refresh layout.
     */
    @Nullable
    protected View createContentView(Context context, @Nullable AttributeSet attrs) {
        return null;
    }

    /** The frame the pull-to-refresh layout is put in; null, the default, puts it straight in this view. */
    @Nullable
    protected View createContentFrame(Context context, @Nullable AttributeSet attrs) {
        return null;
    }

    /** The scrolling list, put under the pull-to-refresh layout. */
    protected abstract View createListView(Context context, @Nullable AttributeSet attrs);

    protected abstract void applyLayout(LayoutBuilder builder);

    protected View createLoadingView(Context context, @Nullable AttributeSet attrs) {
        ProgressBar progress = new ProgressBar(context);
        progress.setLayoutParams(createLayoutParams());
        return progress;
    }

    protected View createEmptyView(Context context, @Nullable AttributeSet attrs) {
        DefaultEmptyView view = new DefaultEmptyView(context, attrs);
        view.setLayoutParams(createLayoutParams());
        return view;
    }

    /** How the empty view is laid out in the frame: by default as the view itself asks. */
    /**
     * A subclass's own view for the list's empty state (a note with its actions), put in the
     * place of the default empty view; null, the default, keeps that view.
     */
    @Nullable
    protected View createCustomView(Context context, @Nullable AttributeSet attrs) {
        return null;
    }

    /** The frame's layout params of the view of {@link #createCustomView}. */
    protected FrameLayout.LayoutParams createCustomViewLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** The layout params an empty view made by a subclass fills the frame with. */
    public FrameLayout.LayoutParams createEmptyViewLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setUiStateCallbacks(@Nullable UiStateCallbacks callbacks) {
        uiStateCallbacks = callbacks;
    }

    protected ViewGroup.LayoutParams getEmptyViewLayoutParams() {
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        return params != null ? params : generateDefaultLayoutParams();
    }

    protected AbstractErrorView createErrorView(Context context, @Nullable AttributeSet attrs) {
        DefaultErrorView view = new DefaultErrorView(context, attrs);
        view.setLayoutParams(createLayoutParams());
        return view;
    }

    protected ViewGroup.LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public LayoutBuilder configureLayout(LayoutType type) {
        return buildLayout(type);
    }

    /** Binds a pagination helper made by [builder] to this list. */
    public PaginationHelper createPaginationHelper(PaginationHelper.Builder builder) {
        return builder.build(this);
    }

    public LayoutBuilder buildLayout(LayoutType type) {
        return new LayoutBuilder(type);
    }

    /** {@link #buildLayout} under the name some screens give it. */
    public LayoutBuilder layoutBuilder(LayoutType type) {
        return buildLayout(type);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public AbstractErrorView getErrorView() {
        return errorView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    /** Puts the factory's view in place of the loading view, in the same state. */
    public void setLoadingViewFactory(ViewFactory factory) {
        View view = factory.createView(getContext(), this, null);
        view.setVisibility(loadingView.getVisibility());
        removeView(loadingView);
        loadingView = view;
        addView(loadingView);
    }

    /** The screen's own placeholder becomes the loading view. */
    public void setLoadingViewContentProvider(LoadingViewContentProvider provider) {
        setLoadingViewFactory(provider);
    }

    @Nullable
    private VisibilityChangingAnimationProvider visibilityAnimationProvider;

    public void setVisibilityChangingAnimationProvider(@Nullable VisibilityChangingAnimationProvider provider) {
        visibilityAnimationProvider = provider;
    }

    public void setSwipeRefreshEnabled(boolean enabled) {
        swipeRefreshEnabled = enabled;
        refreshLayoutController.setEnabled(enabled);
    }

    /** Makes the first view of the list visible and hides the others. */
    protected static void showViews(View visible, View... hidden) {
        visible.setVisibility(VISIBLE);
        for (View view : hidden) {
            if (view != visible) {
                view.setVisibility(GONE);
            }
        }
    }

    @Override
    public void showLoading() {
        refreshLayoutController.setRefreshing(false);
        showViews(loadingView, contentView, emptyView, errorView);
        if (uiStateCallbacks != null) {
            uiStateCallbacks.onLoadingShown();
        }
    }

    @Override
    public void showRefreshing() {
        refreshLayoutController.setRefreshing(true);
    }

    @Override
    public void showContent() {
        showList();
        if (uiStateCallbacks != null) {
            uiStateCallbacks.onContentShown();
        }
    }

    @Override
    public void showEmpty() {
        refreshLayoutController.setRefreshing(false);
        showViews(emptyView, contentView, loadingView, errorView);
        if (uiStateCallbacks != null) {
            uiStateCallbacks.onEmptyShown();
        }
    }

    /** Callbacks of the older form, told only that the frame shows its empty view. */
    public static class DefaultUiStateCallbacks extends UiStateCallbacks {
        public void onEmpty() {
        }

        @Override
        public void onEmptyShown() {
            onEmpty();
        }
    }

    /** Puts view, a child of the frame, in the place of its empty view. */
    public void setEmptyView(View view) {
        int visibility = emptyView.getVisibility();
        emptyView.setVisibility(GONE);
        emptyView = view;
        view.setVisibility(visibility);
    }

    @Override
    public void showError(@Nullable Throwable error) {
        showError();
        if (uiStateCallbacks != null) {
            uiStateCallbacks.onErrorShown(error);
        }
    }

    /** Told of each error the view shows in place of its list. */
    public interface ErrorListener {
        void onError(@Nullable Throwable error);
    }

    @Nullable protected ErrorListener errorListener;

    public void setErrorListener(@Nullable ErrorListener listener) {
        errorListener = listener;
    }

    /** Ends the pull-to-refresh's spinning. */
    protected void finishLoading() {
        refreshLayoutController.setRefreshing(false);
    }

    /** Back to the state of a list about to load anew: the error view back to its plain form. */
    public void resetState() {
        if (errorView instanceof DefaultErrorView) {
            ((DefaultErrorView) errorView).resetState();
        }
    }

    /** Shows the list in place of the loading, empty and error views. */
    public void showList() {
        refreshLayoutController.setRefreshing(false);
        boolean wasLoading = loadingView.getVisibility() == VISIBLE;
        showViews(contentView, loadingView, emptyView, errorView);
        if (wasLoading && visibilityAnimationProvider != null) {
            visibilityAnimationProvider.animateShow(contentView, loadingView);
        }
    }

    /** Shows the error view in place of the list, loading and empty views. */
    public void showError() {
        refreshLayoutController.setRefreshing(false);
        showViews(errorView, contentView, loadingView, emptyView);
    }

    /** Loads the list anew, as its retry button does. */
    public void reload() {
        if (reloadRetryListener != null) {
            reloadRetryListener.run();
        }
    }

    @Override
    public void setOnRefreshListener(@Nullable Runnable listener) {
        refreshListener = listener;
        refreshLayoutController.setEnabled(swipeRefreshEnabled && listener != null);
    }

    @Override
    public void setOnReloadRetryClickListener(@Nullable Runnable listener) {
        reloadRetryListener = listener;
    }

    @Override
    public void setOnLoadNextRetryClickListener(@Nullable Runnable listener) {
        loadNextRetryListener = listener;
    }

    @Override
    public void setDataObserver(@Nullable Runnable observer) {
        dataObserver = observer;
    }
}
