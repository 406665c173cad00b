/*
 * A paged list screen for subclasses. The Paginator asks for pages through loadFirstPage and
 * loadPage, which both call getData with an offset. onPageRequested subscribes to the page, adds
 * it to items and tells the Paginator whether more follow and where the next page starts. Views,
 * the Paginator and subscriptions exist only between onCreateView and onDestroyView, while items
 * and the selection stay with the fragment. Rows come from createPlaceHolder and are bound to
 * items, shifted by one when hasHeader returns true.
 */
package com.vk.attachpicker.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.android.ui.holder.RecyclerHolder;
import com.vk.core.common.VkPaginationList;
import com.vk.core.fragments.BaseFragment;
import com.vk.core.serialize.Serializer;
import com.vk.im.R;
import com.vk.lists.Paginator;
import com.vk.lists.RecyclerPaginatedView;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A picker of one kind of item on a paged list, under a toolbar: its pages come from getData, an
 * optional header row stands first, and the picked item goes back to the caller through
 * resultListener.
 */
public abstract class AttachPickerListFragment<T extends Serializer.StreamParcelable> extends BaseFragment
        implements Paginator.DataProvider<VkPaginationList<T>> {
    /**
     * This is the page size the Paginator is asked for. The next offset is the count of items
     * held, not a multiple of it.
     */
    private static final int PAGE_SIZE = 30;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public interface ResultListener {
        void onResult(Intent data);
    }

    /**
     * Screens call this to finish with RESULT_OK and the picked data.
     */
    public final ResultListener resultListener = data -> finishWithResult(Activity.RESULT_OK, data);
    public Paginator paginator;

    private final Selection<T> selection = new Selection<>();
    private final ArrayList<T> items = new ArrayList<>();
    private final ItemsAdapter adapter = new ItemsAdapter();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerPaginatedView list;
    private TextView notFound;
    private Toolbar toolbar;
    private String searchQuery;

    public abstract RecyclerHolder<T> createPlaceHolder(ViewGroup parent, int viewType, Selection<T> selection);

    public abstract boolean isMultiSelect();

    public abstract Observable<VkPaginationList<T>> getData(int offset, Paginator helper);

    /**
     * By default a search loads the same pages as the plain list.
     */
    public Observable<VkPaginationList<T>> getSearchData(int offset, Paginator helper) {
        return getData(offset, helper);
    }

    public boolean hasHeader() {
        return false;
    }

    /**
     * The adapter calls this only when hasHeader returns true, so a subclass with a header must
     * override it or building the first row throws.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        throw new UnsupportedOperationException("no header");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.attach_picker_list_screen, container, false);
        toolbar = root.findViewById(R.id.toolbar);
        notFound = root.findViewById(R.id.attach_picker_not_found);
        list = root.findViewById(R.id.list);
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setNavigationOnClickListener(v -> finish());
        // The Paginator is built again with each view and pages the list PAGE_SIZE items at a
        // time.
        paginator = Paginator.attach(Paginator.createBuilder(this).setReloadOnStart(false).setPageSize(PAGE_SIZE), list);
    }

    @Override
    public void onDestroyView() {
        // Disposing page subscriptions first keeps a late page from reaching views that are
        // released below.
        disposables.clear();
        if (paginator != null) {
            paginator.release();
        }
        paginator = null;
        list = null;
        notFound = null;
        toolbar = null;
        super.onDestroyView();
    }

    /** The text the list is searched by; null while there is none. */
    public String getSearchQuery() {
        return searchQuery;
    }

    public Paginator getPaginator() {
        return paginator;
    }

    public void setTitle(@StringRes int title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /** Shows the list (true) or hides it while the screen shows something else. */
    public void setDataAvail(boolean available) {
        if (list != null) {
            list.setVisibility(available ? View.VISIBLE : View.GONE);
        }
    }

    public void setNotFoundVisible(boolean visible) {
        if (notFound != null) {
            notFound.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Observable<VkPaginationList<T>> loadFirstPage(Paginator pager, boolean isReload) {
        // The first page and a reload both start at offset 0; the reload flag matters only in
        // onPageRequested.
        return getData(0, pager);
    }

    @Override
    public Observable<VkPaginationList<T>> loadPage(int offset, Paginator pager) {
        return getData(offset, pager);
    }

    @Override
    public void onPageRequested(Observable<VkPaginationList<T>> source, boolean isReload, Paginator pager) {
        // A null source means there is nothing to load.
        if (source == null) {
            return;
        }
        disposables.add(source.subscribe(page -> {
            // A reload replaces the items, and any other page appends to them.
            if (isReload) {
                items.clear();
            }
            items.addAll(page.getItems());
            adapter.notifyDataSetChanged();
            if (pager != null) {
                pager.setHasMore(page.getHasMore());
                // The next offset is the number of items held, so after a first page of 30 the
                // next request is getData(30, ...).
                pager.setOffset(items.size());
            }
            // The not-found text shows whenever the list holds no items, for example after an
            // empty first page.
            setNotFoundVisible(items.isEmpty());
        }, error -> {
            // Errors go to the list's error view. Once the view is destroyed the list is null and
            // the error is dropped.
            if (list != null) {
                list.showError(error);
            }
        }));
    }

    private class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The header takes position 0 only, and items then start at 1: position 5 binds items[4].
         */
        private int headerCount() {
            return hasHeader() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return items.size() + headerCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Header rows come from the fragment's onCreateViewHolder; item rows come from the
            // subclass and share the fragment's selection.
            return viewType == TYPE_HEADER ? AttachPickerListFragment.this.onCreateViewHolder(parent) : createPlaceHolder(parent, viewType, selection);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders that are not a RecyclerHolder, such as a header, are left as they were
            // created.
            if (holder instanceof RecyclerHolder) {
                ((RecyclerHolder<T>) holder).bind(items.get(position - headerCount()));
            }
        }
    }
}
