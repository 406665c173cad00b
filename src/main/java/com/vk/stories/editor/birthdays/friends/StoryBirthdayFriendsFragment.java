/*
 * Hosts the screen for picking friends to notify about a birthday and binds it to an MVP
 * presenter. onCreate reads the bundle written by Factory.createArguments and builds the
 * presenter. onCreateView and onViewCreated then create the content view, wire its callbacks to
 * this fragment and start loading friends. The presenter pushes state back through render, onError
 * and onFriendsSent, while the user's clicks and checks are passed on to the presenter.
 */
package com.vk.stories.editor.birthdays.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.core.extensions.ViewExtKt;
import com.vk.core.fragments.BaseMvpFragment;
import com.vk.core.snackbar.VkSnackbar;
import com.vk.dto.common.id.UserId;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.user.UserProfile;
import com.vk.navigation.FragmentNavigator;
import com.vk.im.R;
import com.vk.stat.scheme.SchemeStat;

import java.util.List;

import xsna.BirthdayFriendsMvpView;
import xsna.BirthdayFriendsState;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import shared.ComponentHolders;
import shared.Components;
import xsna.FragmentFeature;
import xsna.FriendCheckListener;
import xsna.FriendItem;
import xsna.FriendItemsMapper;
import xsna.PlayerConfigComponent;
import xsna.PlayerReactiveConfig;
import xsna.ResUtils;
import xsna.RetryClickListener;
import xsna.ScreenListenerRegistry;
import xsna.SnackbarQueue;
import xsna.StoryRouter;
import xsna.StoryRouterComponent;

public final class StoryBirthdayFriendsFragment extends BaseMvpFragment<StoryBirthdayFriendsPresenter>
        implements BirthdayFriendsMvpView, View.OnClickListener, RetryClickListener, FriendCheckListener,
        ScreenListenerRegistry.Listener, FragmentFeature {

    /**
     * These keys must match between Factory.createArguments, which writes them, and onCreate,
     * which reads them back.
     */
    private static final String STORY_BIRTHDAY_OWNER_UID_KEY = "story_birthday_owner_uid_key";
    private static final String STORY_BIRTHDAY_TARGET_OWNER_KEY = "story_birthday_target_owner_key";
    private static final String STORY_BIRTHDAY_NAV_SCREEN = "story_birthday_nav_screen";
    private static final String STORY_BIRTHDAY_VIEW_ENTRY_POINT = "story_birthday_view_entry_point";
    private static final String STORY_BIRTHDAY_STORY = "story_birthday_story";

    /**
     * Static entry point for building the navigator that opens this screen.
     */
    public static final Factory companion = new Factory(null);

    /**
     * Set in onCreate, so it is null before that; each caller checks for null before use.
     */
    @Nullable
    public StoryBirthdayFriendsPresenter presenter;

    /**
     * Assigned in onViewCreated, so render, onError and onFriendsSent rely on being called after
     * the view exists.
     */
    public StoryBirthdayFriendsView contentView;

    @Override
    public void onFriendChecked(FriendItem item, boolean accept) {
        if (getPresenter() != null) {
            getPresenter().onFriendChecked(item, accept);
        }
    }

    @Override
    public void onRetryClick() {
        if (getPresenter() != null) {
            getPresenter().loadFriends();
        }
    }

    @Override
    public void onScreenEvent() {
        // Uses the interface's default handling; the fragment adds nothing of its own.
        ScreenListenerRegistry.Listener.DefaultImpls.onScreenEvent(this);
    }

    @Nullable
    @Override
    public StoryBirthdayFriendsPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(@Nullable StoryBirthdayFriendsPresenter storyBirthdayFriendsPresenter) {
        presenter = storyBirthdayFriendsPresenter;
    }

    @Override
    public void onError(int errorCode) {
        contentView.showErrorState(true);
    }

    @Override
    public void render(@NonNull BirthdayFriendsState model) {
        // The action button shows only when the state carries non-empty button text.
        contentView.setButtonVisible(model.getButtonText() != null && model.getButtonText().length() != 0);
        StoryBirthdayLoadingState loadingState = model.getLoadingState();
        // The switch only picks which panel is visible; the items and the counter below are
        // refreshed in every state. A null loading state would throw NullPointerException here.
        switch (loadingState) {
            case LOADING:
                contentView.showLoading();
                break;
            case SUCCESS:
                contentView.showContent();
                break;
            case FAIL:
                contentView.showLoadFailed();
                break;
            case EMPTY_DATA:
                contentView.setupEmptyData(getEmptyText(model));
                break;
        }
        contentView.setItems(FriendItemsMapper.map(model));
        // The counter shows how many friends are currently selected, for example 3 when three
        // boxes are checked.
        contentView.setupCounter(model.getSelectedFriends().size());
    }

    @Override
    public void onFriendsSent(@NonNull BirthdayFriendsState model, @NonNull List<UserId> list) {
        int usersSize = list.size();
        // The plural form is chosen by the number of recipients under the locale's quantity rules.
        String dateText = getResources().getQuantityString(R.plurals.birthday_friends_count, usersSize);
        CharSequence userName = model.getBirthdayOwner() != null ? model.getBirthdayOwner().getFirstName() : null;
        // The name falls back from the owner's first name to the full name and then to an empty
        // string. A missing owner therefore still gives a usable message.
        if (userName == null || userName.length() == 0) {
            String value = model.getBirthdayOwner() != null ? model.getBirthdayOwner().fullName : null;
            userName = value != null ? value : "";
        }
        // The format gets the name, the count as text and the plural word; for 2 recipients the
        // count argument is "2".
        String notifyString = ResUtils.format(R.string.birthday_sent_snackbar,
                userName,
                String.valueOf(usersSize),
                dateText);
        VkSnackbar.Builder snackbar = new VkSnackbar.Builder(requireContext()).setDuration(2000L)
                .setIcon(com.vk.core.ui.themes.ThemeUtils.getTintedDrawable(R.drawable.ic_birthday_action, R.attr.header_tint))
                .setMessage(notifyString);
        // The snackbar is handed to the shared queue before finish() closes this screen.
        SnackbarQueue.getInstance().show(snackbar, 100L);
        finish();
    }

    @Override
    public void onClick(@Nullable View view) {
        // Repeated taps inside the throttle window are dropped, so the presenter gets one button
        // action per burst.
        if (ViewExtKt.getClickThrottler().isThrottled()) {
            return;
        }
        if (getPresenter() != null) {
            getPresenter().onButtonClick();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This cast holds because onCreateView always returns a StoryBirthdayFriendsView.
        contentView = (StoryBirthdayFriendsView) view;
        contentView.setupToolbar(ResUtils.getString(R.string.birthday_friends_title),
                R.drawable.ic_back, v -> {
                    finish();
                });
        // These pass this fragment to the list, the retry control and the bottom button. Their
        // events arrive in onFriendChecked, onRetryClick and onClick, which forward to the
        // presenter.
        contentView.setupRecyclerView(this);
        contentView.setupRetryButton(this);
        contentView.setupButtonOnClick(this);
        // Loading starts before the recycler view is handed to the presenter; both steps run only
        // once a presenter exists.
        if (getPresenter() != null) {
            getPresenter().loadFriends();
        }
        if (getPresenter() != null) {
            getPresenter().attachRecyclerView(contentView.getRecyclerView());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        // The router and player config come from the component holders found for this fragment.
        StoryRouter router = ((StoryRouterComponent) Components.get(ComponentHolders.from(this), JvmClassMappingKt.getKotlinClass(StoryRouterComponent.class))).getRouter();
        PlayerReactiveConfig playerReactiveConfig = ((PlayerConfigComponent) Components.get(ComponentHolders.from(this), JvmClassMappingKt.getKotlinClass(PlayerConfigComponent.class))).getPlayerReactiveConfig();

        // A missing owner or target id falls back to UserId.DEFAULT. The nav screen, entry point
        // and story stay null when absent.
        UserId ownerId = (UserId) args.getParcelable(STORY_BIRTHDAY_OWNER_UID_KEY);
        UserId targetId = (UserId) args.getParcelable(STORY_BIRTHDAY_TARGET_OWNER_KEY);
        setPresenter(
                new StoryBirthdayFriendsPresenterImpl(
                        this,
                        router,
                        ownerId != null ? ownerId : UserId.DEFAULT,
                        targetId != null ? targetId : UserId.DEFAULT,
                        args.getString(STORY_BIRTHDAY_NAV_SCREEN),
                        (SchemeStat.TypeStoryViewItem.ViewEntryPoint) args.getSerializable(STORY_BIRTHDAY_VIEW_ENTRY_POINT),
                        (StoryEntry) args.getParcelable(STORY_BIRTHDAY_STORY),
                        playerReactiveConfig
                )
        );
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // This uses the container's context, so it needs a non-null container.
        View view = new StoryBirthdayFriendsView(container.getContext());
        view.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop; the removal in onStop
        // balances this add.
        ScreenListenerRegistry.INSTANCE.add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ScreenListenerRegistry.INSTANCE.remove(this);
    }

    /**
     * Builds the empty-list message. It is personalised whenever the owner has a non-null first
     * name, even an empty one; otherwise it uses the generic text.
     */
    public final String getEmptyText(@NonNull BirthdayFriendsState model) {
        UserProfile owner = model.getBirthdayOwner();
        String userName = owner != null ? owner.getFirstName() : null;
        String text;
        if (userName != null) {
            text = ResUtils.format(R.string.birthday_friends_empty_for_user, userName);
        } else {
            String title = ResUtils.getString(R.string.birthday_friends_empty);
            text = title;
        }
        return text;
    }

    public static final class Factory {

        /**
         * The marker variant below only delegates here; the companion field uses it with null.
         */
        public Factory() {

        }
        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Packs every argument under the keys onCreate reads. It returns a navigator that targets
         * this fragment class with that bundle.
         */
        public final FragmentNavigator createArguments(
                UserId birthdayOwnerId,
                UserId targetUserId,
                String navScreen,
                SchemeStat.TypeStoryViewItem.ViewEntryPoint viewEntryPoint,
                StoryEntry story
        ) {
            Bundle args = new Bundle();
            args.putParcelable(STORY_BIRTHDAY_OWNER_UID_KEY, birthdayOwnerId);
            args.putParcelable(STORY_BIRTHDAY_TARGET_OWNER_KEY, targetUserId);
            args.putString(STORY_BIRTHDAY_NAV_SCREEN, navScreen);
            args.putSerializable(STORY_BIRTHDAY_VIEW_ENTRY_POINT, viewEntryPoint);
            args.putParcelable(STORY_BIRTHDAY_STORY, story);
            return new FragmentNavigator(StoryBirthdayFriendsFragment.class, args);
        }
    }
}
