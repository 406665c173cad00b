/*
 * Lists a user's friends in a RecyclerView. onViewCreated builds a presenter whose loadData sends
 * friends.get, or friends.getMutual when the "mutual" argument is set. It parses the answer with
 * parseUsers, then fills FriendsAdapter and attaches the adapter to the presenter's view. The
 * adapter shows the empty view when the list is empty. Each FriendHolder routes taps to
 * onFriendClick, which opens the profile or, in select mode, returns uid and name to the caller.
 * Subclasses reuse parseUsers and the adapter and replace only createPresenter.
 */
package com.syvitix.android.fragments.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.base.ApiRequest;
import com.vk.core.fragments.BaseFragment;
import com.vk.dto.common.data.VKList;
import com.vk.dto.common.id.UserId;
import com.vk.dto.user.UserProfile;
import com.vk.im.R;
import com.vk.navigation.Navigator;
import com.vk.navigation.NavigatorKeys;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import router.ProfileRouteOptions;
import router.ProfileRouter;
import xsna.ListPresenter;
import xsna.RequestCallback;

/**
 * A list of friends: the friends of the user in the arguments (or the mutual friends with them).
 * Its presenter loads the list; in select mode a tap on a friend hands them back to the caller.
 */
public class FriendsFragment extends BaseFragment {

    /**
     * Package-visible; Builder.setMutual writes it and the presenter reads it to choose the
     * request.
     */
    static final String KEY_MUTUAL = "mutual";

    /**
     * Opens the friends list.
     */
    public static class Builder extends Navigator {
        public Builder() {
            this(FriendsFragment.class);
        }

        /**
         * Taking the class lets subclasses such as FriendsAllRequestsFragment reuse these setters
         * while opening their own fragment.
         */
        public Builder(Class<? extends FriendsFragment> fragmentClass) {
            super(fragmentClass);
        }

        public Builder setUserId(UserId userId) {
            args.putParcelable(NavigatorKeys.USER_ID, userId);
            return this;
        }

        public Builder setTitle(String title) {
            args.putString(NavigatorKeys.TITLE, title);
            return this;
        }

        public Builder setMutual(boolean mutual) {
            args.putBoolean(KEY_MUTUAL, mutual);
            return this;
        }

        /**
         * Select mode: a tap on a friend returns them to the caller (extras "uid" and "name").
         */
        public Builder setFlag(boolean select) {
            args.putBoolean(NavigatorKeys.SELECT_MODE, select);
            return this;
        }
    }

    private final FriendsAdapter adapter = new FriendsAdapter();
    private RecyclerView list;
    private TextView emptyView;
    private ListPresenter presenter;

    /**
     * The presenter that loads the list: the user's friends, or the mutual friends with them.
     */
    public ListPresenter createPresenter() {
        return new ListPresenter(this) {
            @Override
            public void loadData() {
                // Without arguments an empty bundle stands in, giving a null user and mutual
                // false, so friends.get goes out without an id parameter.
                Bundle args = getArguments() != null ? getArguments() : new Bundle();
                UserId userId = args.getParcelable(NavigatorKeys.USER_ID);
                boolean mutual = args.getBoolean(KEY_MUTUAL);
                ApiRequest<VKList<UserProfile>> request = new ApiRequest<VKList<UserProfile>>(mutual ? "friends.getMutual" : "friends.get") {
                    @Override
                    public VKList<UserProfile> parseResponse(@NonNull JSONObject r) {
                        return parseUsers(r);
                    }
                };
                if (userId != null) {
                    // The id parameter name depends on the request: target_uid for
                    // friends.getMutual, user_id for friends.get. With no user, neither is sent.
                    request.param(mutual ? "target_uid" : "user_id", userId.getValue());
                }
                request.param("fields", "photo_100,online");
                // The callback is created with the context of the presenter's view. On success the
                // items are set before the adapter is attached to that view.
                subscription = request.setCallback(new RequestCallback<VKList<UserProfile>>(getView().getContext()) {
                    @Override
                    public void onSuccess(VKList<UserProfile> result) {
                        getAdapter().setItems(result);
                        getView().setAdapter(getAdapter());
                    }
                }).exec();
            }
        };
    }

    /**
     * The users of an answer {"response": {"count": N, "items": [user, ...]}}.
     */
    public static VKList<UserProfile> parseUsers(JSONObject r) {
        // Lenient parse. A missing "response" gives an empty list with total 0, and non-object
        // entries in "items" are skipped. For example, {"response":{"count":5,"items":[u1,u2]}}
        // gives 2 users with total 5, and a missing "count" makes the total equal the number
        // parsed.
        JSONObject response = r.optJSONObject("response");
        VKList<UserProfile> users = new VKList<>();
        JSONArray items = response != null ? response.optJSONArray("items") : null;
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject user = items.optJSONObject(i);
                if (user != null) {
                    users.add(new UserProfile(user));
                }
            }
        }
        users.setTotal(response != null ? response.optInt("count", users.size()) : 0);
        return users;
    }

    public FriendsAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getListView() {
        return list;
    }

    public boolean isSelectMode() {
        // Without arguments select mode is off.
        return getArguments() != null && getArguments().getBoolean(NavigatorKeys.SELECT_MODE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friends_fragment, container, false);
        TextView title = view.findViewById(R.id.friends_title);
        String text = getArguments() != null ? getArguments().getString(NavigatorKeys.TITLE) : null;
        // A title passed through the Builder wins; otherwise the default friends string is used.
        title.setText(text != null ? text : getString(R.string.friends));
        emptyView = view.findViewById(R.id.friends_empty);
        list = view.findViewById(R.id.friends_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is made for each created view, so the list loads again whenever the view
        // is recreated.
        presenter = createPresenter();
        presenter.loadData();
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter before the view goes, and is skipped when no presenter was ever
        // created.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroyView();
    }

    /**
     * In select mode the friend goes back to the caller and the screen closes; otherwise the
     * friend's profile opens.
     */
    public void onFriendClick(UserProfile profile) {
        if (!isSelectMode()) {
            // The profile opens with "friends" as referrer, and the screen stays open.
            ProfileRouter.get().openProfile(requireContext(), profile.uid, new ProfileRouteOptions.Options().setReferrer("friends"));
            return;
        }
        Intent data = new Intent();
        data.putExtra("uid", profile.uid);
        data.putExtra("name", profile.fullName);
        // The result is set before finish so the caller receives the uid and name.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Rows of friends: the name, and a mark for those online.
     */
    public class FriendsAdapter extends RecyclerView.Adapter<FriendHolder> {
        private final List<UserProfile> items = new ArrayList<>();

        public void setItems(List<UserProfile> profiles) {
            // Clears and then copies, so the adapter holds its own list and replaces rather than
            // appends.
            items.clear();
            items.addAll(profiles);
            notifyDataSetChanged();
            // The empty view exists only after onCreateView; before that only the items change.
            if (emptyView != null) {
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }

        public List<UserProfile> getItems() {
            return items;
        }

        @NonNull
        @Override
        public FriendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FriendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FriendHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public class FriendHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final View online;
        private UserProfile profile;

        public FriendHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.friend_name);
            online = itemView.findViewById(R.id.friend_online);
            // The listener is set once per holder and reads the currently bound profile when
            // tapped, so a recycled row reports its latest friend. Taps before the first bind are
            // ignored.
            itemView.setOnClickListener(v -> {
                if (profile != null) {
                    onFriendClick(profile);
                }
            });
        }

        void bind(UserProfile profile) {
            this.profile = profile;
            name.setText(profile.fullName);
            // The online mark is hidden with GONE, so it takes no space for offline friends.
            online.setVisibility(profile.online ? View.VISIBLE : View.GONE);
        }
    }
}
