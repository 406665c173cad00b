package com.syvitix.android.fragments.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.android.ui.utils.Segmenter;
import com.vk.core.fragments.BaseFragment;
import com.vk.core.util.AppContextHolder;
import com.vk.core.util.Screen;
import com.vk.im.R;

/**
 * A screen with a list split into sections (the segmenter's headers and items) in a grid:
 * loadData asks doLoadData for the data, which fills the segmenter and calls updateList,
 * showContent and finishLoading. Headers take a whole row; the columns come from getColumnsCount,
 * recomputed when the list changes size.
 */
public abstract class SegmenterFragment<T> extends BaseFragment {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    /** Items asked for a load. */
    public final int countPerLoad;
    public boolean loaded;
    public boolean dataLoading;
    public boolean refreshEnabled = true;
    public boolean isTablet;
    /** The screen's width in dp. */
    public int screenWidth;
    public int listPadding;
    public RecyclerView list;
    public RecyclerView recyclerView;

    private CharSequence title;
    private TextView titleView;
    private TextView emptyView;
    private View progressView;
    private GridLayoutManager layoutManager;
    private SectionAdapter<T, ?> adapter;

    public SegmenterFragment(int countPerLoad) {
        this.countPerLoad = countPerLoad;
    }

    /** A screen that loads all its data at once. */
    public SegmenterFragment() {
        this(0);
    }

    /** The context the list's decorations are made with, before the screen has one: the app's. */
    public Context getListContext() {
        return AppContextHolder.context;
    }

    /** The decoration that keeps the top section's title over the list; subclasses add theirs. */
    public decoration.StickyHeaderDecoration createHeaderDecoration() {
        return new decoration.StickyHeaderDecoration(getSegmenter());
    }

    public abstract Segmenter getSegmenter();

    public abstract SectionAdapter<T, ?> createAdapter();

    /** Asks for the data; the answer fills the segmenter, then updateList and finishLoading. */
    public abstract void doLoadData(int offset, int count);

    public void loadData() {
        if (dataLoading) {
            return;
        }
        dataLoading = true;
        if (!loaded && progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        doLoadData(0, countPerLoad);
    }

    public void finishLoading() {
        dataLoading = false;
        loaded = true;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public int getColumnCount() {
        return 1;
    }

    public int getColumnsCount() {
        return getColumnCount();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public void setTitle(int title) {
        setTitle(getString(title));
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void showContent() {
        if (progressView == null) {
            return;
        }
        progressView.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.grid_empty);
        emptyView.setVisibility(getSegmenter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void updateList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (loaded || !dataLoading) {
            showContent();
        }
    }

    /** Rows fill the list's width. */
    public void applyLayoutParams(RecyclerView.LayoutParams lp) {
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private void updateColumns() {
        if (layoutManager != null) {
            int columns = Math.max(1, getColumnsCount());
            if (columns != layoutManager.getSpanCount()) {
                layoutManager.setSpanCount(columns);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grid_fragment, container, false);
        titleView = view.findViewById(R.id.grid_title);
        titleView.setText(title);
        list = view.findViewById(R.id.grid_list);
        recyclerView = list;
        emptyView = view.findViewById(R.id.grid_empty);
        progressView = view.findViewById(R.id.grid_progress);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenWidth = getResources().getConfiguration().screenWidthDp;
        isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        adapter = createAdapter();
        layoutManager = new GridLayoutManager(view.getContext(), 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getSegmenter().isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addItemDecoration(createHeaderDecoration());
        list.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (r - l != or - ol) {
                v.post(this::updateColumns);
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
        progressView = null;
        emptyView = null;
        titleView = null;
        layoutManager = null;
        super.onDestroyView();
    }

    /**
     * The list's adapter over the segmenter: a header row shows its section's title, an item row
     * is made by onCreateItemHolder and bound in onBindItem.
     */
    public abstract class SectionAdapter<I, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public abstract VH onCreateItemHolder(ViewGroup parent);

        /** The text of an item of a section for the fast scroller, or null. */
        public String getSectionItemText(int section, int offset) {
            return null;
        }

        public int getSectionItemCount(int section) {
            return getSegmenter().getSectionLength(section);
        }

        public Object getItemAt(int position) {
            return getSegmenter().getItem(position);
        }

        @Override
        public int getItemViewType(int position) {
            return getSegmenter().isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return getSegmenter().getItemCount();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                TextView header = new TextView(parent.getContext());
                header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                int padding = Screen.dp(16);
                header.setPadding(padding, padding / 2, padding, padding / 2);
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(header) {
                };
            }
            return onCreateItemHolder(parent);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (getItemViewType(position) == TYPE_HEADER) {
                onBindHeader(holder, lp, getSegmenter().getSectionIndex(position));
            } else {
                onBindItem((VH) holder, lp, position);
            }
        }

        /** Shows the section's title in its header row. */
        public void onBindHeader(RecyclerView.ViewHolder holder, RecyclerView.LayoutParams lp, int section) {
            ((TextView) holder.itemView).setText(getSegmenter().getTitle(getSegmenter().getSectionStart(section)));
        }

        /** Binds the item at the position to a holder that is a holders.UserHolder. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindItem(VH holder, RecyclerView.LayoutParams lp, int position) {
            Object item = getItemAt(position);
            if (holder instanceof holders.UserHolder && item instanceof com.vk.dto.user.UserProfile) {
                ((holders.UserHolder) holder).bind((com.vk.dto.user.UserProfile) item);
            }
        }
    }

    /**
     * A section adapter whose item rows are made by createItemHolder and, when they are
     * holders.ItemHolder, given their item; rows of the subclass's own types bind themselves. It
     * tells the divider decoration which rows have a divider: an item followed by another item.
     */
    public abstract class SegmenterAdapter<I, VH extends RecyclerView.ViewHolder> extends SectionAdapter<I, VH> implements decoration.ListDividerDecoration.Provider {

        public abstract VH createItemHolder(ViewGroup parent);

        @Override
        public VH onCreateItemHolder(ViewGroup parent) {
            return createItemHolder(parent);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindItem(VH holder, RecyclerView.LayoutParams lp, int position) {
            if (getItemViewType(position) != TYPE_ITEM) {
                return;
            }
            if (holder instanceof holders.ItemHolder) {
                ((holders.ItemHolder) holder).setItem(getItemAt(position));
            } else {
                super.onBindItem(holder, lp, position);
            }
        }

        public boolean hasDivider(int position) {
            int next = position + 1;
            return next < getItemCount() && getItemViewType(position) == TYPE_ITEM && !getSegmenter().isHeader(next);
        }

        public boolean isSectionHeader(int position) {
            return getSegmenter().isHeader(position);
        }

        /** The address of the item's image number image, or null. */
        public String getImageUrl(int position, int image) {
            return null;
        }

        /** Images the item at position shows. */
        public int getImageCount(int position) {
            return 0;
        }
    }
}
