/*
 * Runs a paged user list. loadNextPage asks the subclass's loadData for the next PAGE_SIZE users
 * from the current count, the subclass answers through onDataLoaded, and the scroll listener asks
 * for more as the end nears. The loading and hasMore flags keep at most one request out and stop
 * paging after the last page. profiles survives onDestroyView, so a rebuilt view rebinds the users
 * it already holds instead of reloading them.
 */
package com.vk.profile.core.content.profilelist.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.fragments.BaseFragment;
import com.vk.dto.common.data.VKList;
import com.vk.dto.user.UserProfile;
import com.vk.im.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * A screen with a list of users that loads page by page (loadData(offset, count)) and, when the
 * rows are removable, shows a remove button on each row that calls removeUser.
 */
public abstract class AbsUserListFragment extends BaseFragment {

    public static final int PAGE_SIZE = 50;

    /**
     * Public so subclasses can change it; the adapter reads it directly, so each change must be
     * followed by the matching notify call, e.g. onItemRemoved after a removal.
     */
    public final ArrayList<UserProfile> profiles = new ArrayList<>();
    /**
     * Subclasses may keep their load subscription here so that onDestroyView disposes of it.
     */
    public Disposable loadDisposable;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UserListAdapter adapter = new UserListAdapter();
    private boolean removable;
    private boolean hasMore = true;
    private boolean loading;
    private CharSequence title;
    /**
     * 0 means no text was set, and onCreateView then leaves the layout's own text.
     */
    private int emptyText;
    private RecyclerView list;
    private TextView titleView;
    private TextView emptyView;

    /**
     * Loads count users from offset and hands them to onDataLoaded.
     */
    public abstract void loadData(int offset, int count);

    /**
     * The remove button of a row was pressed (removable lists only).
     */
    public void removeUser(UserProfile profile) {
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setTitle(int title) {
        // getString needs the fragment to be attached to a context.
        this.title = getString(title);
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

    public void setEmptyText(int emptyText) {
        this.emptyText = emptyText;
        if (emptyView != null) {
            emptyView.setText(emptyText);
        }
    }

    public UserListAdapter getListAdapter() {
        return adapter;
    }

    public RecyclerView getList() {
        return list;
    }

    /**
     * A loaded page: its users join the list; a page shorter than asked (or reaching the total
     * of a VKList) is the last one. Safe to call from any thread.
     */
    public void onDataLoaded(List<UserProfile> page) {
        // Off the main thread the call is reposted to the main looper, so the list and the views
        // change only on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> onDataLoaded(page));
            return;
        }
        loading = false;
        int start = profiles.size();
        profiles.addAll(page);
        // With a VKList the total decides: 50 loaded of a total of 120 leaves more. A plain list
        // of 49 ends paging, while one of 50 asks again.
        hasMore = page instanceof VKList ? profiles.size() < ((VKList<UserProfile>) page).getTotal() : page.size() >= PAGE_SIZE;
        // start is taken before addAll, so the inserted range begins at the old end. Example: 50
        // rows plus a page of 50 inserts positions 50 to 99.
        adapter.notifyItemRangeInserted(start, page.size());
        updateEmptyView();
    }

    private void loadNextPage() {
        // Prevents a second request while one is out, and any paging after the last page.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // The offset is the count already held, so pages follow one another without gaps or
        // repeats.
        loadData(profiles.size(), PAGE_SIZE);
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // The empty text shows only when nothing is loaded and no load is out, so it does not
            // show before the first page arrives.
            emptyView.setVisibility(profiles.isEmpty() && !loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_list_fragment, container, false);
        titleView = view.findViewById(R.id.user_list_title);
        titleView.setText(title);
        emptyView = view.findViewById(R.id.user_list_empty);
        if (emptyText != 0) {
            emptyView.setText(emptyText);
        }
        list = view.findViewById(R.id.user_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for when the last rows come into view.
                if (layoutManager.findLastVisibleItemPosition() >= profiles.size() - 5) {
                    loadNextPage();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page loads only for an empty list; a view rebuilt over kept profiles just
        // rebinds them.
        if (profiles.isEmpty()) {
            loadNextPage();
        }
        updateEmptyView();
    }

    @Override
    public void onDestroyView() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        // Reset so that a rebuilt view can ask again, since a disposed request does not deliver
        // its page.
        loading = false;
        super.onDestroyView();
    }

    /**
     * Rows of users: the name and, in removable lists, a remove button.
     */
    public class UserListAdapter extends RecyclerView.Adapter<UserHolder> {

        /**
         * The user at index is gone from profiles.
         */
        public void onItemRemoved(int index) {
            notifyItemRemoved(index);
            updateEmptyView();
        }

        @NonNull
        @Override
        public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull UserHolder holder, int position) {
            holder.bind(profiles.get(position));
        }

        @Override
        public int getItemCount() {
            return profiles.size();
        }
    }

    public class UserHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final View remove;
        private UserProfile profile;

        public UserHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.user_name);
            remove = itemView.findViewById(R.id.user_remove);
            remove.setOnClickListener(v -> {
                // A press before the first bind is ignored.
                if (profile != null) {
                    removeUser(profile);
                }
            });
        }

        void bind(UserProfile profile) {
            this.profile = profile;
            name.setText(profile.fullName);
            // Read on every bind, so setRemovable affects rows bound after the call.
            remove.setVisibility(removable ? View.VISIBLE : View.GONE);
        }
    }
}
