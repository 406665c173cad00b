/*
 * Shared screen logic for profile and community pages: one RecyclerView whose composite adapter
 * puts a list of header info items before the wall entries, with wall tabs, an options menu and
 * routing to the profile's many sections. The presenter drives the screen through the ProfileView
 * callbacks. Subclasses supply the routers, trackers, event bus, loading skeleton and header items
 * through abstract factory methods. Lifecycle work comes in pairs: onAttach registers a broadcast
 * receiver that onDetach removes, and onCreate starts posting and event subscriptions that
 * onDestroy ends. The static layoutMode and headerHeight are shared by every instance; a change of
 * layout mode rebuilds the header items and keeps the scroll position.
 */
package com.vk.profile.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.AppBarLayout;
import com.vk.api.generated.groups.dto.GroupsGroupFullSectionDto;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.syvitix.android.ImagePickerActivity;
import com.syvitix.android.fragments.gifts.ProfileGiftsFragment;
import com.vk.clips.viewer.impl.grid.ClipsGridFragment;
import com.vk.core.extensions.RxExtKt;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.preference.Preference;
import com.vk.core.snackbar.VkSnackbar;
import com.vk.core.ui.measuring.UiMeasuringScreen;
import com.vk.core.util.Screen;
import com.vk.dto.common.data.VKList;
import com.vk.dto.common.id.UserId;
import com.vk.dto.hints.HintId;
import com.vk.dto.narratives.Narrative;
import com.vk.dto.photo.Photo;
import com.vk.dto.profile.Address;
import com.vk.dto.search.SearchStatsLoggingInfo;
import com.vk.dto.shortvideo.ClipGridParams;
import com.vk.dto.shortvideo.ClipsAuthor;
import com.vk.dto.stories.entities.StoryCameraMode;
import com.vk.dto.stories.model.NarrativePublishEventType;
import com.vk.dto.user.UserProfile;
import com.vk.ecomm.market.community.market.albums.list.CommunityMarketAlbumsFragment;
import com.syvitix.android.fragments.market.MarketFragment;
import com.vk.lists.AbstractPaginatedView;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.log.L;
import com.vk.market.services.MarketServicesFragment;
import com.vk.music.common.MusicPlaybackLaunchContext;
import com.vk.music.podcasts.list.PodcastEpisodesListFragment;
import com.vk.navigation.NavigationDelegate;
import com.vk.navigation.NavigatorKeys;
import com.vk.newsfeed.impl.fragments.EntriesListFragment;
import com.vk.newsfeed.impl.fragments.NewsSearchFragment;
import com.vk.newsfeed.impl.fragments.PostponedPostListFragment;
import com.vk.newsfeed.impl.fragments.SuggestedPostListFragment;
import com.vk.profile.ProfileContract$Presenter;
import com.vk.profile.community.impl.ui.view.StatusButtonView;
import com.vk.profile.ui.community.CommunityChatsFragment;
import com.vk.profile.ui.community.CommunityEventsFragment;
import com.vk.profile.ui.community.CommunityFragment;
import com.vk.profile.ui.community.adresses.CommunityAddressesFragment;
import com.vk.profile.ui.textlive.CommunityTextLivesFragment;
import com.vk.profile.user.api.data.UserProfileSkeletonParams;
import com.vk.profilelist.impl.fragments.SubscriptionsUserListFragment;
import com.vk.qrcode.QrShareHelper;
import com.vk.stat.scheme.EventScreenRefs;
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat;
import com.vk.stat.scheme.SchemeStat;
import com.vk.story.viewer.api.StoryViewerRouter;
import com.vk.toggle.Features;
import com.vk.video.ui.catalog.VideoCatalogFragment;
import com.syvitix.android.PostPhotoActivity;
import com.syvitix.android.api.CommunityClassifiedProfile;
import com.syvitix.android.api.ExtendedCommunityProfile;
import com.syvitix.android.api.ExtendedUserProfile;
import com.syvitix.android.fragments.GroupMembersFragment;
import com.syvitix.android.fragments.discussions.BoardTopicsFragment;
import com.syvitix.android.fragments.friends.FriendsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;

import popups.ActionsPopup;
import com.vk.core.util.AppContextHolder;
import bus.AppEventBus;
import com.google.android.gms.appindexing.AppIndexApi;
import com.google.android.gms.appindexing.AppIndex;
import shared.AppsBridge;
import xsna.AuthBridge;
import shared.AvatarActions;
import shared.AvatarUploadConfig;
import com.vk.mvp.BasePresenter;
import shared.CardFlagsProvider;
import shared.ClassifiedsLinkRequest;
import shared.ClipsAuthors;
import xsna.ClipsBridge;
import xsna.CollectionUtils;
import androidx.core.content.ContextCompat;
import shared.Components;
import composite.CompositeAdapter;
import com.vk.core.extensions.ContextExt;
import ui.DimenUtils;
import com.vk.documents.TypedDocumentsListFragment;
import shared.DonutChecks;
import shared.DonutEvents;
import com.vk.emoji.EmojiManager;
import io.reactivex.functions.Consumer;
import events.EventListener;
import io.reactivex.Observable;
import shared.ExtraNotificationsRequest;
import shared.FaveRef;
import shared.GroupInviteRequest;
import kotlin.jvm.JvmClassMappingKt;
import shared.HintManager;
import com.vk.core.util.ContextUtils;
import shared.InfoItemsAdapter;
import shared.InfoItemsDecoration;
import shared.InsetsConsumer;
import xsna.LinksBridge;
import shared.Lists;
import shared.LocationHelper;
import kotlin.jvm.functions.Function1;
import shared.MarketComponent;
import androidx.core.view.MenuItemCompat;
import shared.MusicAccess;
import xsna.NarrativeRouter;
import shared.NarrativeTracker;
import com.vk.navigation.NavigationHost;
import shared.NotificationsRequest;
import com.vk.core.util.Optional;
import platform.OsVersion;
import photoviewer.PhotoViewerProvider;
import shared.PhotosComponent;
import shared.PostingBar;
import xsna.PostingRef;
import xsna.PostingPresenter;
import shared.PostingController;
import shared.PostingParams;
import shared.PostingSource;
import shared.PriorityAddRequest;
import shared.PriorityRemoveRequest;
import shared.ProfileCarousels;
import shared.ProfileChecks;
import shared.ProfileEventBuilder;
import shared.ProfileLinkBuilder;
import profile.ProfileOpener;
import shared.ProfileScreenMetrics;
import shared.ProfileUpdates;
import kotlin.jvm.functions.Function0;
import shared.ComponentHolders;
import shared.ScreenMeasurement;
import shared.ScreenOverlay;
import navigation.ScrollableScreen;
import shared.SecondaryNotificationsRequest;
import shared.SectionRefs;
import shared.SessionProvider;
import callbacks.SimpleCallback;
import clicks.StatClickListener;
import shared.StatTracker;
import shared.StoryViewerHelper;
import com.vk.im.R;
import io.reactivex.disposables.Disposable;
import xsna.ToastUtils;
import toolbarext.ToolbarHelper;
import navigation.ToolbarProvider;
import shared.TypedAdapter;
import shared.UiMeasuring;
import kotlin.Unit;
import shared.UserIds;
import views.ViewUtils;
import xsna.VkAlertDialog;
import shared.VkHosts;

/**
 * Profile is the loaded profile DTO and P is the presenter that loads it. The fragment is also the
 * layout-change listener of its own root view, which lets it recompute layoutMode on every
 * relayout.
 */
public abstract class BaseProfileFragment<Profile extends ExtendedUserProfile, P extends com.vk.profile.presenter.ProfilePresenter<Profile>> extends EntriesListFragment<P> implements com.vk.profile.ProfileView<Profile>, ToolbarProvider, View.OnLayoutChangeListener, ScrollableScreen, InsetsConsumer, xsna.RefProvider {
    public static String reloadWallAction = "reload_wall";
    public static String profileRef = "profile";
    /**
     * Static and shared by every instance. applyInsets writes the top inset here when the status
     * bar spacer exists, and 0 otherwise.
     */
    public static int headerHeight;
    public static int lastHeight;
    /**
     * Static and shared by every instance: 0, 1 or 2, set by updateLayoutMode. onLayoutChange
     * compares it with the previous value to decide whether the header must be rebuilt.
     */
    public static int layoutMode;
    /**
     * onAttach registers these six actions together with a permission string, so updateReceiver
     * only gets broadcasts from senders that hold that permission.
     */
    public static final String[] broadcastActions = {"com.syvitix.android.USER_PHOTO_CHANGED", "com.syvitix.android.RELOAD_PROFILE", "com.syvitix.android.ACTION_GROUP_STATUS_CHANGED", "com.syvitix.android.DONUT_SUBSCRIPTION_PAID", "com.syvitix.android.ACTION_GIFT_SENT", "com.syvitix.android.ACTION_USER_IMAGE_STATUS_CHANGED"};
    /**
     * updateLayoutMode compares the view width against this threshold and against
     * smallLayoutThreshold; a width above the large threshold gives mode 2.
     */
    public int largeLayoutThreshold;
    public int smallLayoutThreshold;
    /**
     * Read once, when the fragment is constructed. When true, onCreateView does not create the
     * postponed and suggested wall items.
     */
    public boolean postingRedesign = Features.Type.FEATURE_CON_POSTING_REDESIGN.isEnabled();
    /**
     * Replaced in onAttach with the id read from the arguments, and later by updateUserId.
     */
    public UserId userId = UserId.DEFAULT;
    public Profile profile;
    public Disposable feedSubscription;
    public Consumer<Object> feedConsumer;
    public Disposable postsSubscription;
    public Disposable linkSubscription;
    public com.vk.profile.core.info_items.ViewInfoItem promoItem;
    public com.vk.profile.core.info_items.ViewInfoItem postponedItem;
    public com.vk.profile.core.info_items.ViewInfoItem suggestedItem;
    public InfoItemsAdapter headerAdapter;
    public com.vk.profile.core.info_items.ViewInfoItem emptyItem;
    public Consumer<Object> eventConsumer;
    public View rootView;
    public TextView allWallTab;
    public TextView ownerWallTab;
    public View archiveTabView;
    public View searchButton;
    public TextView emptyTextView;
    public AppBarLayout appBarLayout;
    /**
     * These initializers call abstract factories. Java runs them before the constructor body and
     * before any subclass field initializer, so the implementations must not depend on subclass
     * fields. eventBus is declared before postingHelper because postingHelper receives it.
     */
    public StoryViewerRouter storyRouter = createStoryViewerRouter();
    public StoryViewerHelper viewerHelper = createViewerHelper();
    public AppEventBus eventBus = createEventBus();
    public PostingController postingHelper = new PostingController((com.vk.profile.presenter.ProfilePresenter) getPresenter(), createPostingSource(), eventBus);
    public NarrativeTracker narrativeController = createNarrativeController();
    public NarrativeRouter narrativeOpener = createNarrativeOpener();
    /**
     * Scratch rectangles reused by isViewOverTarget to avoid allocating on every scroll-idle
     * event. showArchiveHint reads targetBounds right after that call.
     */
    public Rect viewBounds = new Rect();
    public Rect targetBounds = new Rect();
    /**
     * Holds the header info items that headerAdapter shows above the wall. getInfoItems,
     * getTopItemsCount and the item decoration all read this same list.
     */
    public com.vk.lists.ListDataSet<com.vk.profile.core.info_items.InfoItem> listAdapter;
    public ProfileScrollHelper profileScrollHelper;
    public CompositeAdapter concatAdapter;
    public PostingBar bannerController;
    public View appBarView;
    public EventListener<Object> busListener;
    public BroadcastReceiver updateReceiver;
    public GoogleApiClient apiClient;
    public Uri deepLinkUri;
    public NavigationDelegate navigator;

    /**
     * Records screen creation for metrics, then builds the posting banner. The lambdas call back
     * into the fragment only when they run, so they see the host activity and profile of that
     * moment, not of construction.
     */
    public BaseProfileFragment() {
        ProfileScreenMetrics.get().onCreated();
        BaseProfileFragment fragment = this;
        // Resolved lazily, because no activity is attached while the constructor runs.
        Function0 contextProvider = () -> fragment.getActivityContext();
        PostingRef.Builder bannerBuilder = new PostingRef.Builder(this, "profile", createPostingRouter());
        Function1 paramsMapper = (Function1<PostingParams, PostingParams>) params -> fragment.applyPostingParams(params);
        Function1 storyCameraOpener = (Function1<String, Unit>) path -> fragment.openStoryCamera(path);
        this.bannerController = new PostingBar(new PostingPresenter(contextProvider, bannerBuilder.build(), storyCameraOpener));
        // Assigned after the field initializers, so nothing built above can use the list yet.
        // createAdapter wraps it later.
        this.listAdapter = new com.vk.lists.ListDataSet<>();
    }

    /**
     * Stories are allowed only when the clips configuration reports them available.
     * openStoryCamera otherwise limits the camera to clip mode.
     */
    public boolean isStoriesAllowed() {
        return ClipsBridge.get().getConfig().isStoriesAvailable();
    }

    /**
     * Builds the navigation arguments for opening a profile screen. By default it targets
     * CommunityFragment. The keys it writes are read back by getUserIdFromArgs and
     * getSearchStatsLoggingInfo.
     */
    public static class ProfileFragmentBuilder extends ProfileOpener {

        public ProfileFragmentBuilder(UserId userId, String accessKey) {
            this(userId, accessKey, CommunityFragment.class);
        }

        public ProfileFragmentBuilder(UserId uid, String accessKey, Class<? extends FragmentImpl> fragmentClass) {
            super(fragmentClass);
            // The owner id goes under OWNER_ID and the second argument under DOMAIN.
            // getUserIdFromArgs falls back to the session user only when the id is 0 and this
            // string is empty.
            this.args.putParcelable(NavigatorKeys.OWNER_ID, uid);
            this.args.putString(NavigatorKeys.DOMAIN, accessKey);
            this.args.putBoolean(NavigatorKeys.IS_PRELOADED, false);
            // Asks the auth bridge to preload the session while the screen is still being opened.
            AuthBridge.get().preloadSession();
        }

        @Override
        public void onPrepareIntent(Intent intent) {
            super.onPrepareIntent(intent);

            UiMeasuring measurePoint = UiMeasuring.INSTANCE;
            // Starts a UI timing measurement for the group screen. Its UUID is attached to the
            // "args" bundle extra, so the opened screen can find the same measurement.
            Pair<UUID, ScreenMeasurement> point = measurePoint.start(UiMeasuringScreen.GROUP, true);
            UUID viewInteractionId = point.getFirst();
            point.getSecond().init();

            Bundle extras = intent.getBundleExtra("args");
            // The measurement id is attached only when the intent carries an "args" bundle;
            // otherwise the measurement runs without being linked.
            if (extras != null) {
                measurePoint.attachToArgs(extras, viewInteractionId);
            }
        }

        @Override
        public ProfileFragmentBuilder setReferrer(String referrer) {
            // Empty or null referrers are not written, so the key stays absent rather than holding
            // an empty value.
            if (!TextUtils.isEmpty(referrer)) {
                this.args.putString(NavigatorKeys.REFERRER, referrer);
            }
            return this;
        }

        @Override
        public ProfileFragmentBuilder setSearchStatsInfo(SearchStatsLoggingInfo statsLoggingInfo) {
            // Read back by getSearchStatsLoggingInfo under the same key.
            this.args.putParcelable("search_stats_logging_info", statsLoggingInfo);
            return this;
        }

        @Override
        public ProfileFragmentBuilder setTrackCode(String hash) {
            // As with the referrer, an empty track code leaves the key unset.
            if (!TextUtils.isEmpty(hash)) {
                this.args.putString(NavigatorKeys.TRACK_CODE, hash);
            }
            return this;
        }

        @Override
        public ProfileOpener setProfile(UserProfile profile) {
            // Turns the full profile into lightweight skeleton parameters (name, photo,
            // verification, online state), so the opened screen can show a placeholder before
            // loading.
            return setSkeletonParams(
                    new UserProfileSkeletonParams(
                            profile.fullName,
                            profile.photo,
                            profile.verifyInfo,
                            profile.online)
            );
        }

        public ProfileOpener setSkeletonParams(UserProfileSkeletonParams params) {
            args.putParcelable("skeleton_info", params);
            return this;
        }
    }

    @Override
    public Toolbar getProfileToolbar() {
        return this.getToolbar();
    }

    @Override
    public View inflateContentView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_fragment, root, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        FragmentActivity activity = this.getHostActivity();
        // layoutMode is computed from the screen size before the header items are built further
        // down. onLayoutChange rebuilds them whenever the mode later changes.
        updateLayoutMode(Screen.height(activity), Screen.width(activity));
        View rootView = super.onCreateView(inflater, root, savedInstanceState);
        // The paginated view may be absent. The RecyclerView then stays null, and the info items
        // below are inflated without a parent.
        RecyclerPaginatedView paginatedView = this.getEntriesList().getPaginatedView();
        RecyclerView recyclerView;
        if (paginatedView != null) {
            recyclerView = paginatedView.getRecyclerView();
        } else {
            recyclerView = null;
        }

        AbstractPaginatedView.LoadingViewContentProvider loadingProvider = createLoadingProvider();
        // The skeleton content and its show/hide animation are installed together, and only when a
        // subclass supplies a provider and the paginated view exists.
        if (loadingProvider != null && paginatedView != null)
            paginatedView.setLoadingViewContentProvider(loadingProvider);

        if (loadingProvider != null && paginatedView != null)
            paginatedView.setVisibilityChangingAnimationProvider(new com.vk.profile.ui.skeleton.SkeletonAnimationProvider());

        this.emptyTextView = new TextView(this.getHostActivity());
        emptyTextView.setText(R.string.empty_wall);
        // A gravity of 17 is Gravity.CENTER, so the empty-wall text is centered in both
        // directions.
        emptyTextView.setGravity(17);
        emptyTextView.setPadding(Screen.dp(16.0f), Screen.dp(32.0f), Screen.dp(16.0f), Screen.dp(32.0f));
        emptyTextView.setTextSize(15.0f);
        emptyTextView.setTextColor(ContextCompat.getColor(this.getHostActivity(), R.color.empty_text));
        emptyTextView.setId(R.id.empty_text);
        // The empty text is wrapped as a header info item. showEmptyItem and removeEmptyItem add
        // it to listAdapter and take it out again.
        this.emptyItem = new com.vk.profile.core.info_items.ViewInfoItem(this.emptyTextView);
        // This rootView field holds the wall tabs bar inflated on its own. It is not the
        // fragment's content root returned by this method, which is the local variable of the same
        // name.
        this.rootView = inflater.inflate(R.layout.wall_tabs, root, false);
        this.allWallTab = (TextView) this.rootView.findViewById(R.id.all_posts_tab);
        this.allWallTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((com.vk.profile.presenter.ProfilePresenter) presenterForAllWall(BaseProfileFragment.this)).setWallMode(ProfileContract$Presenter.WallMode.ALL);
            }
        });
        // The all-posts tab starts selected, matching the default wall mode until the presenter
        // reports another one.
        this.allWallTab.setSelected(true);
        this.ownerWallTab = (TextView) this.rootView.findViewById(R.id.owner_posts_tab);
        this.ownerWallTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((com.vk.profile.presenter.ProfilePresenter) presenterForOwnerWall(BaseProfileFragment.this)).setWallMode(ProfileContract$Presenter.WallMode.OWNER);
            }
        });
        this.archiveTabView = this.rootView.findViewById(R.id.archive_tab);
        this.archiveTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((com.vk.profile.presenter.ProfilePresenter) presenterForArchiveWall(BaseProfileFragment.this)).setWallMode(ProfileContract$Presenter.WallMode.ARCHIVE);
            }
        });
        this.searchButton = this.rootView.findViewById(R.id.wall_search);
        this.searchButton.setOnClickListener(new StatClickListener(SchemeStat.TypeClickItem.Subtype.SEARCH_ICON) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The base StatClickListener.onClick runs first, then the wall search opens
                // through openNewsSearch.
                openSearch();
            }
        });
        this.rootView.findViewById(R.id.donut_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((com.vk.profile.presenter.ProfilePresenter) presenterForDonutWall(BaseProfileFragment.this)).setWallMode(ProfileContract$Presenter.WallMode.DONUT);
            }
        });
        // With the posting redesign on, these two items are never created, and code that touches
        // them has to check for null.
        if (!this.postingRedesign) {
            // Inflated with the RecyclerView as parent only so layout params resolve; attachToRoot
            // is false, and each view is later placed by addInfoItem.
            this.postponedItem = new com.vk.profile.core.info_items.ViewInfoItem(this.getHostActivity().getLayoutInflater().inflate(R.layout.wall_info_item, recyclerView, false));
            this.suggestedItem = new com.vk.profile.core.info_items.ViewInfoItem(this.getHostActivity().getLayoutInflater().inflate(R.layout.wall_info_item, recyclerView, false));
            this.postponedItem.getView().setId(R.id.postponed_posts_item);
            this.suggestedItem.getView().setId(R.id.suggested_posts_item);

            this.postponedItem.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the postponed posts of the screen's userId.
                    new PostponedPostListFragment.Builder(BaseProfileFragment.this.userId).open(BaseProfileFragment.this.getHostActivity());
                }
            });

            this.suggestedItem.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads profile.user.uid, so the profile must be loaded before this item can
                    // be tapped.
                    new SuggestedPostListFragment.Builder(BaseProfileFragment.this.profile.user.uid).open(BaseProfileFragment.this.getHostActivity());
                }
            });
        }

        // Every relayout of the content root goes to onLayoutChange, which recomputes layoutMode
        // from the measured size.
        rootView.addOnLayoutChangeListener(this);

        // Header items are created before updateProfileViews fills them from the profile.
        this.createHeaderItems();

        this.updateProfileViews();

        this.appBarLayout = rootView.findViewById(R.id.app_bar);
        return rootView;
    }

    /**
     * Composite adapter that also reports card flags per global position. It lets the first wall
     * entry decide its own card shape from the header item just above it.
     */
    public class ProfileConcatAdapter extends CompositeAdapter implements CardFlagsProvider {
        public ProfileConcatAdapter() {
        }

        @Override
        public int getCardFlags(int position) {
            // A position that belongs to no adapter gets flags 0.
            RecyclerView.Adapter<?> adapter = this.getAdapterForPosition(position);
            if (adapter == null) {
                return 0;
            }
            boolean lastAdapter = adapter == this.getAdapterAt(this.getAdapterCount() - 1);
            int localPosition = this.getLocalPosition(position);
            // Only the first item of the last adapter (the wall) gets special handling, and only
            // once a profile is loaded. All other positions pass the child adapter's own flags
            // through.
            if (lastAdapter && localPosition == 0 && BaseProfileFragment.this.profile != null) {
                // The method calls itself for the previous global position. If that item's flags
                // are not exactly 2, the first wall item becomes 2. Otherwise the wall item keeps
                // its own flags with bit 2 cleared and bit 1 set; for example, own flags 6 become
                // 6 & ~2 = 4, then 4 | 1 = 5.
                if (this.getCardFlags(position - 1) != 2) return 2;
                return ((CardFlagsProvider) adapter).getCardFlags(localPosition) & ~2 | 1;
            }
            return ((CardFlagsProvider) adapter).getCardFlags(localPosition);
        }
    }

    @Override
    public TypedAdapter<?, RecyclerView.ViewHolder> createAdapter() {
        // The header adapter is added first and the wall entries second. As a result the wall's
        // offset in the composite adapter equals the number of header items, which
        // getWallStartPosition depends on.
        this.concatAdapter = new ProfileConcatAdapter();
        this.headerAdapter = new InfoItemsAdapter(this.listAdapter);
        this.concatAdapter.addAdapter(this.headerAdapter);
        this.concatAdapter.addAdapter(this.getEntriesList().getAdapter());
        return this.concatAdapter;
    }

    @Override
    public int getTopItemsCount() {
        // A null info list counts as zero items. The header items are added on top of the parent's
        // own count of top items.
        List<com.vk.profile.core.info_items.InfoItem> items = this.getInfoItems();
        int listSize = items != null ? items.size() : 0;
        return super.getTopItemsCount() + listSize;
    }

    @Override
    public void onThemeChanged() {
        // The theme helper updates the tabs bar, and the colors of each tab and the bar's
        // background are then set again from resources. The postponed, suggested and banner views
        // are updated only if they exist.
        com.vk.core.ui.themes.ThemeHelper.updateViewTheme(this.rootView);
        ColorStateList tabColor = ContextCompat.getColorStateList(this.rootView.getContext(), R.color.tab_text);
        ((TextView) this.rootView.findViewById(R.id.archive_tab)).setTextColor(tabColor);
        ((TextView) this.rootView.findViewById(R.id.owner_posts_tab)).setTextColor(tabColor);
        if (this.allWallTab != null) {
            this.allWallTab.setTextColor(tabColor);
        }
        ((TextView) this.rootView.findViewById(R.id.donut_tab)).setTextColor(tabColor);
        this.rootView.setBackground(ContextCompat.getDrawable(this.getHostContext(), R.drawable.wall_tabs_background));
        if (this.postponedItem != null) {
            com.vk.core.ui.themes.ThemeHelper.updateViewTheme(this.postponedItem.getView());
        }
        if (this.suggestedItem != null) {
            com.vk.core.ui.themes.ThemeHelper.updateViewTheme(this.suggestedItem.getView());
        }
        if (bannerController.getView() != null) {
            com.vk.core.ui.themes.ThemeHelper.updateViewTheme(bannerController.getView());
        }
    }

    @Override
    public void onWallTabsChanged(boolean allTabAvailable) {
        // A change in which tabs exist reloads the profile info and tells the wall controller
        // whether the all-posts tab is available.
        this.getPresenter().reloadProfileInfo();
        this.getWallController().setAllTabAvailable(allTabAvailable);
    }

    @Override
    public void showOverlay(ScreenOverlay promo) {
        FragmentActivity activity = this.getHostActivity();
        // Overlays are shown only when the host activity is a NavigationHost; with any other host
        // the call does nothing.
        if (activity instanceof NavigationHost) {
            NavigationHost wrapper = (NavigationHost) activity;
            wrapper.getNavigationDelegate().addOverlay(promo);
        }
    }

    @Override
    public void hideOverlay(ScreenOverlay promo) {
        FragmentActivity activity = this.getHostActivity();
        if (activity instanceof NavigationHost) {
            NavigationHost wrapper = (NavigationHost) activity;
            wrapper.getNavigationDelegate().removeOverlay(promo);
        }
    }

    @Override
    public boolean hasWall() {
        return true;
    }

    @Override
    public void onProfileUpdated() {
    }

    @Override
    public void removeEmptyItem() {
        if (this.emptyItem != null) {
            this.listAdapter.remove(this.emptyItem);
        }
    }

    @Override
    public void removePromoItem() {
        if (this.promoItem != null) {
            this.listAdapter.remove(this.promoItem);
        }
    }

    @Override
    public void openNarrative(Narrative narrative) {
        // getNavScreen always returns GROUP, so narratives opened from here are logged under the
        // group screen.
        narrativeOpener.createNarrativeScreen(narrative, this.getNavScreen()).open(this.getHostContext());
    }

    @Override
    public void onCountChanged(int max) {

    }

    @Override
    public void onWallError(Throwable error) {
    }

    @Override
    public void onWallReset() {
    }

    @Override
    public void onWallModeChanged(ProfileContract$Presenter.WallMode authorFilter) {
        // The all-posts and owner tabs change their selected state only while enabled. The archive
        // and donut tabs always follow the new mode.
        if (this.allWallTab != null && this.allWallTab.isEnabled()) {
            this.allWallTab.setSelected(authorFilter == ProfileContract$Presenter.WallMode.ALL);
        }

        if (this.ownerWallTab != null && this.ownerWallTab.isEnabled()) {
            this.ownerWallTab.setSelected(authorFilter == ProfileContract$Presenter.WallMode.OWNER);
        }

        this.rootView.findViewById(R.id.archive_tab).setSelected(authorFilter == ProfileContract$Presenter.WallMode.ARCHIVE);
        this.rootView.findViewById(R.id.donut_tab).setSelected(authorFilter == ProfileContract$Presenter.WallMode.DONUT);

        // Switching wall mode hides the search button and shows the tabs bar, the reverse of
        // showSearchButton.
        if (this.searchButton != null) {
            this.searchButton.setVisibility(View.INVISIBLE);
        }

        this.rootView.findViewById(R.id.wall_tabs_bar).setVisibility(View.VISIBLE);
        // Runs last, after the selected flags are set, so the scroll finds the newly selected tab.
        this.highlightSelectedTab();
    }

    @Override
    public void showStoriesSnackbar() {
        this.invalidateOptionsMenu();
        this.updateProfileViews();
        // The undo action calls onSnackbarAction, which subscribes to the profile's stories again.
        VkSnackbar.Builder builder = new VkSnackbar.Builder(this.requireContext()).setAction(R.string.snackbar_undo, snackbar1 -> this.onSnackbarAction(snackbar1));

        // The message depends on the stories subscription flag as it stands now, and the name
        // comes from profile.firstName, so the profile must be loaded.
        if (this.profile.storiesSubscribed) {
            builder.setIcon(R.drawable.ic_stories_snackbar);
            builder.setMessage(this.getString(R.string.stories_subscription_off, this.profile.firstName));
        }
        else {
            builder.setMessage(this.getString(R.string.stories_hidden_text, this.profile.firstName));
        }

        builder.show();
    }

    @Override
    public void onCounterChanged(int commentsRes) {

    }

    @Override
    public void openPhotos(VKList<Photo> photos, com.vk.profile.presenter.ProfilePresenter<?>.PhotosCallback callback) {
        FragmentActivity activity = this.getHostActivity();
        if (activity == null) return;

        // The viewer opens at index 0 of the given photos. The viewer it returns is handed back to
        // the presenter's callback.
        callback.onViewerOpened(PhotoViewerProvider.get().open(0, photos, activity, callback));
    }

    @Override
    public void showError(Throwable err) {
        FragmentActivity activity = this.getHostActivity();
        if (activity == null) return;

        // The generic API error text is the default message. The checks below can replace it, or
        // skip the dialog and only log.
        String errorMsg = com.vk.api.base.ApiErrors.getMessage(this.requireContext(), err);
        if (err instanceof VKApiExecutionException) {
            VKApiExecutionException apiEx = (VKApiExecutionException) err;
            List<VKApiExecutionException> errors = apiEx.getExecuteErrors();
            // For an execute call, the first nested error is used to decide, not the outer
            // exception.
            if (errors != null && !errors.isEmpty()) {
                apiEx = errors.get(0);
            }
            int code = apiEx.getCode();
            // Codes 14, 17 and 24 are only logged, and no dialog is shown. Code 15 uses the
            // access-denied text, and code 103 with subcode 1 uses the action-unavailable text.
            if (code == 14) {
                L.error(err);
                return;
            }
            if (code == 15) {
                errorMsg = this.getString(R.string.error_access_denied);
            }
            else if (code != 17 && code != 24) {
                if (code == 103 && apiEx.getErrorSubcode() == 1) {
                    errorMsg = this.getString(R.string.error_action_unavailable);
                }
            }
            else {
                L.error(err);
                return;
            }
        }

        // Any other throwable, and any other API code, shows the default message in an alert
        // dialog.
        new VkAlertDialog.Builder(activity).setTitleRes(R.string.error_title).setMessage(errorMsg).setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void showEmptyItem() {
        // Background type 4 is set on every call. The contains check keeps the empty item from
        // being added twice.
        this.emptyItem.setBackgroundType(4);
        if (!this.listAdapter.contains(this.emptyItem)) {
            this.listAdapter.addItem(this.emptyItem);
        }
    }

    @Override
    public void setAllPostsCount(int count) {
        // Negative counts are clamped to 0. The text changes only while the all-posts tab is
        // disabled: for example 12 gives the plural string for 12, and 0 gives the plain tab
        // label.
        int max = Math.max(count, 0);
        TextView view = this.allWallTab;
        if (view != null && !view.isEnabled()) {
            if (max > 0) {
                view.setText(getResources().getQuantityString(R.plurals.posts_count, max, Integer.valueOf(max)));
            } else {
                view.setText(R.string.all_posts_tab);
            }
        }
    }

    @Override
    public void setEmptyText(CharSequence emptyText) {
        if (this.emptyTextView != null) this.emptyTextView.setText(emptyText);
    }

    @Override
    public void setEmptyTextRes(int emptyTextRes) {
        if (this.emptyTextView != null) this.emptyTextView.setText(emptyTextRes);
    }

    public void scrollToTop() {
        // Position 0 is the first header item, not the start of the wall.
        this.getListScroller().scrollToPosition(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so menu selections are never passed on to other handlers.
        return true;
    }

    @Override
    public void openSection(String action) {
        FragmentActivity activity = this.getHostActivity();
        if (activity == null) return;

        // String.valueOf turns a null action into the text "null", which matches no case. Like any
        // unknown action, it does nothing.
        switch (String.valueOf(action)) {
            case "photos": {
                // Photos open the album list without the archive; openProfileRelations(true) is
                // the variant that includes it.
                this.openProfileRelations(false);
                return;
            }
            case "subscriptions": {
                Bundle args = new Bundle();
                args.putParcelable("uid", this.userId);
                args.putCharSequence("title", this.getResources().getString(R.string.subscriptions_title));
                new com.vk.navigation.Navigator(SubscriptionsUserListFragment.class, args).open(activity);
                return;
            }
            case "topics": {
                new BoardTopicsFragment.Builder(UserIds.abs(this.userId)).openFrom(this);
                return;
            }
            case "videos": {
                this.openVideoCatalog(false);
                return;
            }
            case "events": {
                new CommunityEventsFragment.EventsFragmentBuilder(this.userId).open(activity);
                return;
            }
            case "mutual_friends": {
                new FriendsFragment.Builder().setUserId(this.userId).setTitle(this.getResources().getString(R.string.mutual_friends_title, getProfileTitle(activity, this.profile))).setMutual(true).open(activity);
                return;
            }
            case "market": {
                new MarketFragment.MarketFragmentBuilder(this.userId).open(activity);
                return;
            }
            case "textlives": {
                boolean isAdmin = this.profile instanceof ExtendedCommunityProfile && ((ExtendedCommunityProfile)this.profile).isAdmin();
                new CommunityTextLivesFragment.Builder(this.userId, isAdmin).open(activity);
                return;
            }
            case "market_albums": {
                new CommunityMarketAlbumsFragment.Builder(this.userId).open(activity);
                return;
            }
            case "audios": {
                // Nothing opens when music is not available in this activity.
                if (!MusicAccess.isAvailable(activity)) return;

                // A positive owner id means a user's audios and any other value a group's. The
                // same id decides whether the owner is someone other than the current user.
                String trackCode = this.profile.user.uid.getValue() > 0 ? MusicPlaybackLaunchContext.USER_AUDIOS.getSource() : MusicPlaybackLaunchContext.GROUP_AUDIOS.getSource();
                new com.vk.music.fragment.impl.MusicFragmentBuilder()
                        .setOwnerId(this.profile.user.uid)
                        .setRef(trackCode)
                        .setOtherOwner(!AuthBridge.INSTANCE.isCurrentUser(this.profile.user.uid))
                        .open(activity);
                return;
            }
            case "docs": {
                new TypedDocumentsListFragment.Builder().setOwnerId(this.userId).open(activity);
                return;
            }
            case "gifts": {
                Bundle b = new Bundle();
                b.putParcelable("user", this.profile.user);

                String prefix = this.getResources().getString(R.string.gifts_title, getProfileTitle(activity, this.profile));
                b.putCharSequence("title", prefix);
                new com.vk.navigation.Navigator(ProfileGiftsFragment.class, b).open(activity);
                return;
            }
            case "market_services": {
                new MarketServicesFragment.Builder(this.userId, this.profile.servicesSectionId, null, this.profile.servicesTitle, false).open(activity);
                return;
            }
            case "market_services_albums": {
                new MarketServicesFragment.Builder(this.userId, null, null, null, true).open(activity);
                return;
            }
            case "podcasts": {
                // The podcast launch context follows the sign of userId: positive for a user,
                // otherwise a group.
                MusicPlaybackLaunchContext ref = this.userId.getValue() > 0 ? MusicPlaybackLaunchContext.USER_PODCASTS : MusicPlaybackLaunchContext.GROUP_PODCASTS;
                new PodcastEpisodesListFragment.EpisodesFragmentBuilder(this.userId).setLaunchContext(ref).open(activity);
                return;
            }
            case "members": {
                Bundle b = new Bundle();
                b.putParcelable("gid", this.userId);
                b.putCharSequence("title", this.getResources().getString(R.string.members_title));
                b.putInt("type", this.profile.membersType);
                // The donut tab in the member list needs both a donut-enabled profile and an admin
                // level of at least 2.
                b.putBoolean("has_donut_tab", DonutChecks.hasDonut(this.profile) && this.profile.adminLevel >= 2);
                new com.vk.navigation.Navigator(GroupMembersFragment.class, b).open(activity);
                return;
            }
            case "articles": {
                com.vk.common.links.LinkRouter.openArticles(activity, this.userId);
                return;
            }
            case "narratives": {
                MobileOfficialAppsCoreNavStat.EventScreen screen = this.profile instanceof ExtendedCommunityProfile ? MobileOfficialAppsCoreNavStat.EventScreen.GROUP : MobileOfficialAppsCoreNavStat.EventScreen.PROFILE;
                this.narrativeController.trackEvent(NarrativePublishEventType.OPEN_NARRATIVE_LIST, screen, null);
                this.narrativeOpener.createNarrativesListScreen(this.userId, screen, false).open(activity);

                return;
            }
            case "addresses": {
                // The main address is passed together with a fallback Address built from the
                // profile's name, place address and coordinates. A section-open event is then sent
                // under the addresses category.
                new CommunityAddressesFragment.Builder(UserIds.abs(this.userId), this.profile.mainAddress, new Address(this.profile.user.fullName, this.profile.placeAddress, this.profile.latitude, this.profile.longitude)).open(activity);

                new ProfileEventBuilder(this.profile.user.uid)
                        .setCategory(SectionRefs.forSection(GroupsGroupFullSectionDto.ADDRESSES.getValue()))
                        .setAction("old")
                        .send();
                return;
            }
            case "classifieds": {
                // A non-empty classifieds URL on the profile opens right away. Otherwise
                // requestGroupLink fetches one and opens it when it arrives.
                String url = null;
                CommunityClassifiedProfile classified = this.profile.classifiedProfile;
                if (classified != null) {
                    url = classified.getUrl();
                }
                if (url != null && !url.isEmpty()) {
                    this.openLinkAndRefresh(activity, url);
                    return;
                }
                requestGroupLink();
                return;
            }
            case "chats": {
                new CommunityChatsFragment.ChatsFragmentBuilder(UserIds.abs(this.userId), this.profile.adminLevel).open(activity);
                return;
            }
            case "stories": {
                // Opens the profile's loaded stories in the story viewer, with the profile entry
                // point and a point-to-fullscreen animation.
                this.storyRouter.showStories(activity, this.profile.stories, this.userId.toString(), SchemeStat.TypeStoryViewItem.ViewEntryPoint.PROFILE, getRef(), null, StoryViewerRouter.InOutAnimation.PointToFullScreen);
                return;
            }
            case "clips": {
                this.openClipsGrid();
                return;
            }
        }
    }

    @Override
    public void openSectionManagement(String s) {
        FragmentActivity activity = this.getHostActivity();
        if (activity == null) return;

        // Only "market" has a management screen; any other section name is ignored. The owner id
        // is passed as an absolute value.
        if (s.equals("market")) {
            UserId ownerId = UserIds.abs(this.userId);
            Components.get(ComponentHolders.from(this), JvmClassMappingKt.getKotlinClass(MarketComponent.class)).marketRouter().openSettings(activity, ownerId, null);
        }
    }

    @Override
    public void openUrl(String s) {
        LinksBridge.get().getLinkOpener().openUrl(this.requireContext(), s, new com.vk.common.links.LaunchContext(null, false));
    }

    public abstract PostingSource createPostingSource();

    public abstract NarrativeRouter createNarrativeOpener();

    public abstract NarrativeTracker createNarrativeController();

    public abstract com.vk.posting.domain.PostingDomain createPostingRouter();

    public abstract StoryViewerRouter createStoryViewerRouter();

    public abstract StoryViewerHelper createViewerHelper();

    public abstract AppEventBus createEventBus();

    /**
     * May return null, in which case onCreateView installs neither the skeleton nor its animation.
     */
    public abstract AbstractPaginatedView.LoadingViewContentProvider createLoadingProvider();

    @Override
    public abstract void updateProfileViews();

    /**
     * Called from onCreateView and again from onLayoutChange when layoutMode changes, so
     * implementations must be able to build the header items more than once.
     */
    public abstract void createHeaderItems();

    public abstract void onSubscribeClick(View v, String source);

    public static void openProfilePhoto(Context context,
                                        String image,
                                        UserId oid,
                                        boolean withFaces) {
        // The four crop edges are passed as -1, which opens the photo without crop coordinates,
        // with toAvatar true and clearBackground false.
        openProfilePhotoCropped(context, image, oid, withFaces, -1.0f, -1.0f, -1.0f, -1.0f, true, false);
    }

    public static void openProfilePhotoCropped(Context context,
                                               String image,
                                               UserId oid,
                                               boolean withFaces,
                                               float left,
                                               float top,
                                               float right,
                                               float bottom,
                                               boolean toAvatar,
                                               boolean clearBackground) {
        // Builds the viewer parameters and an upload config for the owner, then lets the avatar
        // handler open the viewer.
        AvatarActions.OpenParams params = new AvatarActions.OpenParams(image, oid, withFaces, left, top, right, bottom, toAvatar, clearBackground);
        AvatarUploadConfig info = new AvatarUploadConfig();
        info.setOwnerId(oid);
        com.vk.profile.user.impl.domain.photo.AvatarActionsHandler helper = new com.vk.profile.user.impl.domain.photo.AvatarActionsHandler(context, info);
        helper.openViewer(context, params, true);
    }

    private Context getActivityContext() {
        return getHostActivity();
    }

    /**
     * Fills the posting parameters for the banner. When isCommunity() is true, it sets the owner
     * flag with the postponed permission; otherwise it attaches the loaded profile.
     */
    private PostingParams applyPostingParams(PostingParams params) {
        if (this.isCommunity()) {
            params.setOwnerFlag(userId, this.isPostponedAllowed());
        }
        else {
            params.setOwnerProfile(userId, this.profile);
        }
        return params;
    }

    /**
     * Returns Unit because the constructor passes it to the banner presenter as a Kotlin function.
     */
    private Unit openStoryCamera(String path) {
        FragmentActivity activity = this.getHostActivity();

        if (activity != null) {
            com.vk.storycamera.builder.StoryCameraBuilder builder = (new com.vk.storycamera.builder.StoryCameraBuilder(this.getRef(), path));
            // The gallery is offered only when both feature toggles are enabled.
            if (Features.Type.FEAUTRE_CON_OPEN_STORY_GALLERY.isEnabled() && Features.Type.FEATURE_CON_POSTING_REDESIGN.isEnabled())
                builder.withGallery();

            builder.setOwner(this.profile.user.uid, this.profile.user.fullName, this.profile.user.photo);

            // When stories are not allowed, the camera is limited to clip mode.
            if (!this.isStoriesAllowed()) builder.setModes(Lists.of(StoryCameraMode.CLIPS));

            builder.start(activity);
        }

        // The stat event is sent even when there is no activity and the camera did not open.
        new ProfileEventBuilder(this.userId)
                .setCategory("posting")
                .setAction("story")
                .send();
        return Unit.INSTANCE;
    }

    /**
     * Only a result of type Updated reloads the profile info; any other avatar result is ignored.
     */
    private void onPhotoPickerResult(AvatarActions.Result res) {
        if (res instanceof AvatarActions.Result.Updated) {
            getPresenter().reloadProfileInfo();
        }
    }

    private void onNotificationClick(View v) {
        this.onSubscribeClick(v, "notification");
    }

    private void onToolbarClick(View v) {
        this.scrollToTop();
    }

    private void onLinkResolved(Activity activity, ClassifiedsLinkRequest.Result res) {
        this.openLinkAndRefresh(activity, res.getUrl());
    }

    /**
     * Scrolls with an offset of 0, so the item lands at the top of the list. scrollToWall calls
     * this once layout is done.
     */
    private Unit scrollToPosition(int position) {
        this.scrollListTo(position, 0);
        return Unit.INSTANCE;
    }

    private MobileOfficialAppsCoreNavStat.EventScreen getNavScreen() {
        return MobileOfficialAppsCoreNavStat.EventScreen.GROUP;
    }

    /**
     * Shares the built profile link with the community share title, whatever the kind of profile.
     */
    public final void shareProfile() {
        int titleRes = R.string.share_community_title;
        String photo = this.profile.user.photo;
        QrShareHelper.INSTANCE.showShare(this.getHostContext(),
                new ProfileLinkBuilder().build(this.profile),
                titleRes);
    }

    public final void openStoryCreation() {
        String ref = EventScreenRefs.of(MobileOfficialAppsCoreNavStat.EventScreen.PROFILE);
        new com.vk.storycamera.builder.StoryCameraBuilder(ref, ref).forProfile().start(getHostContext());
    }

    /**
     * True only when userId is the signed-in user. The same check decides whether postponed counts
     * are saved and whether the notification button is shown.
     */
    public boolean isPostponedAllowed() {
        return AuthBridge.get().isCurrentUser(this.userId);
    }

    /**
     * Returns UserIds.isUser for the current userId. openNewsSearch, applyPostingParams and the
     * priority messages branch on this result.
     */
    public boolean isCommunity() {
        return UserIds.isUser(this.userId);
    }

    public static com.vk.newsfeed.impl.fragments.entrieslist.EntriesListController entriesListOf(BaseProfileFragment<?, ?> fragment) {
        return fragment.getEntriesList();
    }

    /**
     * The four wall-tab click listeners use these static accessors to reach the presenter; each
     * one returns the same presenter.
     */
    public static BasePresenter presenterForAllWall(BaseProfileFragment<?, ?> profIt) {
        return profIt.getPresenter();
    }

    public static BasePresenter presenterForOwnerWall(BaseProfileFragment<?, ?> profileFragment) {
        return profileFragment.getPresenter();
    }

    public static BasePresenter presenterForArchiveWall(BaseProfileFragment<?, ?> profileFragment) {
        return profileFragment.getPresenter();
    }

    public static BasePresenter presenterForDonutWall(BaseProfileFragment<?, ?> profileFragment) {
        return profileFragment.getPresenter();
    }

    /**
     * If the tab's right edge is past the container's, the container scrolls to that x. For
     * example, a tab ending at 500 in a container whose right edge is 360 scrolls to 500.
     */
    public static void scrollRightIfNeeded(View selectedTab, View scrollContainer) {
        if (selectedTab.getRight() > scrollContainer.getRight()) {
            scrollContainer.scrollTo(selectedTab.getRight(), 0);
        }
    }

    public void openSearch() {
        this.openNewsSearch(false);
    }

    /**
     * The owner name is passed only when isCommunity() is true; otherwise it is null.
     */
    public void openNewsSearch(boolean fromArchive) {
        (NewsSearchFragment.forOwner(this.userId))
                .setOwnerName((this.isCommunity()) ? this.profile.firstName : null)
                .setFromArchive(fromArchive)
                .open(getHostActivity());
    }

    public void openVideoCatalog(boolean fromArchive) {
        // The owner's sign picks the title and the stat ref: positive means user videos, anything
        // else community videos.
        String title = (this.profile.user.uid.getValue() > 0) ? this.getHostContext().getString(R.string.user_videos_title) : this.getHostContext().getString(R.string.community_videos_title);
        String ref = (this.profile.user.uid.getValue() > 0) ? "videos_user" : "videos_group";
        new VideoCatalogFragment.Builder().setOwnerId(userId).setTitle(title).setRef(ref).setFromArchive(fromArchive).open(getHostActivity());
    }

    public final void logClassifiedClick(Profile profileExt) {
        CommunityClassifiedProfile classifiedExt = profileExt.classifiedProfile;
        // Nothing is logged for a profile without a classifieds block.
        if (classifiedExt == null) return;

        int adapterPosition = profileExt.getSectionPosition("classified_youla");

        // The number of categories picks the section: 0 gives MAIN_EMPTY, 1 gives MAIN_SECTION,
        // and 2 or more give MAIN_CATEGORY.
        int pageClassifiedIndex = CollectionUtils.size(classifiedExt.getCategories());
        SchemeStat.TypeClassifiedsCategoryClickItem.Section section = switch (pageClassifiedIndex) {
            case 0 -> SchemeStat.TypeClassifiedsCategoryClickItem.Section.MAIN_EMPTY;
            case 1 -> SchemeStat.TypeClassifiedsCategoryClickItem.Section.MAIN_SECTION;
            default -> SchemeStat.TypeClassifiedsCategoryClickItem.Section.MAIN_CATEGORY;
        };

        StatTracker.INSTANCE.track(SchemeStat.TypeClick.Companion.create(
                new SchemeStat.EventItem(SchemeStat.EventItem.Type.GROUP, null, profileExt.user.uid.getValue(), null, null),
                null,
                SchemeStat.TypeClassifiedsClick.Companion.create(SchemeStat.TypeClassifiedsClick.Classified.YOULA, null, null,
                        new SchemeStat.TypeClassifiedsCategoryClickItem(profileExt.user.uid.getValue(),
                                0,
                                adapterPosition,
                                classifiedExt.getUrl(),
                                section,
                                null, null))));
    }

    /**
     * Returns null for a null profile. Tablets get first and last name joined by a space; phones
     * get only the first name.
     */
    public static String getProfileTitle(Context context, ExtendedUserProfile profile) {
        if (profile == null) return null;

        if (Screen.isTablet(context)) {
            return profile.firstName + " " + profile.lastName;
        }
        else return profile.firstName;
    }

    /**
     * Does nothing until a profile is loaded. The existing clip is cleared before the link is set,
     * and any failure is logged without showing the toast.
     */
    public void copyProfileLink() {
        if (this.profile == null) {
            return;
        }

        Context ctx = this.requireActivity();
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService("clipboard");
        if (clipboard != null) {
            try {
                this.clearClipboard(clipboard);
                clipboard.setPrimaryClip(ClipData.newPlainText("VK link", new ProfileLinkBuilder().build(this.profile)));
                ToastUtils.showResource(R.string.link_copied);
            }
            catch (Throwable t) {
                com.vk.metrics.eventtracking.ErrorTracker.INSTANCE.logException(t);
            }
        }
    }

    public void clearClipboard(ClipboardManager clipboard) {
        try {
            // The clip is cleared only on OS versions that support clearing and only when a clip
            // exists. A NullPointerException from the clipboard service is logged as a warning.
            if (OsVersion.supportsClipboardClear() && clipboard.hasPrimaryClip()) clipboard.clearPrimaryClip();
        }
        catch (NullPointerException e) {
            L.warn(e);
        }
    }

    /**
     * The signed-in user's own profile opens story creation; any other profile opens the share
     * sheet.
     */
    public void shareOrOpenStory() {
        if (isPostponedAllowed()) {
            openStoryCreation();
        }
        else {
            shareProfile();
        }
    }

    public void showOptionsMenu(View showAbove) {
        ActionsPopup.Builder builder = new ActionsPopup.Builder(showAbove, true, com.vk.core.ui.themes.ThemeHelper.resolveColor(R.attr.popup_background));
        // The notifications toggle is always offered, with a label for the current state.
        builder.addAction(this.profile.notificationsEnabled ? R.string.disable_notifications : R.string.enable_notifications, this::toggleFlagP1);
        // The stories toggle appears when the user can subscribe or is already subscribed, so an
        // existing subscription can always be turned off.
        if (this.profile.canSubscribeStories || this.profile.storiesSubscribed) {
            builder.addAction(this.profile.storiesSubscribed ? R.string.stories_subscription_disable : R.string.stories_subscription_enable, this::toggleFlagR1);
        }
        if (this.profile.secondaryNotificationAvailable && !this.profile.isDeactivated()) {
            // Under a notification restriction, the secondary toggle only appears while it is
            // enabled, so it can be turned off but not on. The extra notifications toggle below
            // follows the same rule.
            if (this.profile.notificationRestriction == null || this.profile.secondaryNotificationEnabled) {
                builder.addAction(this.profile.secondaryNotificationEnabled ? R.string.disable_secondary_notifications : R.string.enable_secondary_notifications, this::toggleFlagK1);
            }
        }
        if (this.profile.extraNotificationAvailable && !this.profile.isDeactivated()) {
            if (this.profile.notificationRestriction == null || this.profile.extraNotificationEnabled) {
                builder.addAction(this.profile.extraNotificationEnabled ? R.string.disable_extra_notifications : R.string.enable_extra_notifications, this::toggleFlagO1);
            }
        }
        builder.show(false);
    }

    /**
     * Undo for the stories snackbar: it dismisses the bar and turns the stories subscription back
     * on.
     */
    private Unit onSnackbarAction(VkSnackbar snackbar) {
        snackbar.dismiss();
        this.getPresenter().setStoriesSubscription(true);
        return Unit.INSTANCE;
    }

    /**
     * These wrappers return Unit so they can serve as popup action callbacks, and each one
     * forwards to its toggle action.
     */
    private Unit toggleFlagP1() {
        this.toggleFlagP1Action();
        return Unit.INSTANCE;
    }

    private Unit toggleFlagR1() {
        this.getPresenter().setStoriesSubscription(false);
        return Unit.INSTANCE;
    }

    private Unit toggleFlagK1() {
        this.toggleFlagK1Action();
        return Unit.INSTANCE;
    }

    private Unit toggleFlagO1() {
        this.toggleFlagO1Action();
        return Unit.INSTANCE;
    }

    /**
     * Returns false if either view is null. Otherwise it fills viewBounds and targetBounds with
     * the on-screen rectangles of the two views.
     */
    public boolean isViewOverTarget(View view, View target) {
        if (view == null || target == null) return false;

        view.getGlobalVisibleRect(this.viewBounds);
        target.getGlobalVisibleRect(this.targetBounds);

        // The target must be non-empty, fully inside the view, and have a gap above and below it
        // larger than its own height. For example, a view from 0 to 1000 and a target from 100 to
        // 150 (height 50) give gaps of 100 and 850, so the result is true.
        if (this.targetBounds.height() > 0 && this.targetBounds.width() > 0 && this.viewBounds.contains(this.targetBounds) && (this.targetBounds.top - this.viewBounds.top) > this.targetBounds.height() && (this.viewBounds.bottom - this.targetBounds.bottom) > this.targetBounds.height()) {
            return true;
        }
        return false;
    }

    public final void requestGroupLink() {
        Activity activity = this.getHostActivity();
        // The request gets the negated owner id, so an owner id of -123 becomes 123.
        ClassifiedsLinkRequest req = new ClassifiedsLinkRequest(-this.profile.user.uid.getValue());
        // Any request still in flight is disposed first, so only the latest link result can open a
        // URL. The activity is captured now and used when the result arrives.
        this.disposeSubscription(this.linkSubscription);
        this.linkSubscription = req.toObservable().subscribe(res -> this.onLinkResolved(activity, res));
    }

    /**
     * Null-safe, and it skips subscriptions that are already disposed.
     */
    public final void disposeSubscription(Disposable subscription) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    public void toggleBanState() {
        // The current priority flag picks between remove and add. The local flag changes only in
        // the success callback, so a failed request leaves it as it was.
        if (this.profile.priorityEnabled) {
            new PriorityRemoveRequest(this.userId)
                    .setCallback(new SimpleCallback(this) {
                        @Override
                        public void onSuccess() {
                            // The message that names the profile is used when isCommunity() is
                            // true; otherwise the generic text is shown.
                            String msg = (BaseProfileFragment.this.isCommunity()) ?
                                    BaseProfileFragment.this.getString(R.string.priority_removed_user, BaseProfileFragment.this.profile.firstName) :
                                    BaseProfileFragment.this.getString(R.string.priority_removed);
                            ToastUtils.showText(msg);
                            BaseProfileFragment.this.profile.priorityEnabled = false;
                        }
                    })
                    .showProgress(this.getHostActivity())
                    .execute();
        }
        else {
            new PriorityAddRequest(this.userId, this.getPresenter().getSourceRef(), null, "always")
                    .setCallback(new SimpleCallback(this) {
                        @Override
                        public void onSuccess() {
                            String msg = (BaseProfileFragment.this.isCommunity()) ?
                                    BaseProfileFragment.this.getString(R.string.priority_added_user, BaseProfileFragment.this.profile.firstName) :
                                    BaseProfileFragment.this.getString(R.string.priority_added);
                            ToastUtils.showText(msg);
                            BaseProfileFragment.this.profile.priorityEnabled = true;
                        }
                    })
                    .showProgress(this.getHostActivity())
                    .execute();
        }
    }

    /**
     * Sends the opposite of the current extra-notifications flag and flips the local flag only on
     * success. The progress indicator appears only if the request takes longer than 400 ms.
     */
    public void toggleFlagO1Action() {
        Activity a = this.getHostActivity();
        new ExtraNotificationsRequest(this.userId, !this.profile.extraNotificationEnabled)
                .setCallback(new SimpleCallback(a) {
                    @Override
                    public void onSuccess() {
                        BaseProfileFragment.this.profile.extraNotificationEnabled = !BaseProfileFragment.this.profile.extraNotificationEnabled;
                        // The flag is flipped even without an activity, but the menu, toast and
                        // views are updated only when an activity was present at the time of the
                        // request.
                        if (a != null) {
                            BaseProfileFragment.this.invalidateOptionsMenu();
                            String msg = BaseProfileFragment.this.getString((BaseProfileFragment.this.profile.extraNotificationEnabled) ? R.string.extra_notifications_on : R.string.extra_notifications_off);
                            ToastUtils.showText(msg);
                            BaseProfileFragment.this.updateProfileViews();
                        }
                    }
                })
                .showProgressDelayed(a, 400L)
                .execute();
    }

    /**
     * Same flow as the extra toggle, applied to secondary notifications.
     */
    public void toggleFlagK1Action() {
        Activity a = this.getHostActivity();
        new SecondaryNotificationsRequest(this.userId, !this.profile.secondaryNotificationEnabled)
                .setCallback(new SimpleCallback(a) {
                    @Override
                    public void onSuccess() {
                        BaseProfileFragment.this.profile.secondaryNotificationEnabled = !BaseProfileFragment.this.profile.secondaryNotificationEnabled;
                        if (a != null) {
                            BaseProfileFragment.this.invalidateOptionsMenu();
                            String msg = BaseProfileFragment.this.getString((BaseProfileFragment.this.profile.secondaryNotificationEnabled) ? R.string.secondary_notifications_on : R.string.secondary_notifications_off);
                            ToastUtils.showText(msg);
                            BaseProfileFragment.this.updateProfileViews();
                        }
                    }
                })
                .showProgressDelayed(a, 400L)
                .execute();
    }

    /**
     * Same flow again for the main notifications flag, which also sets the bell icon in
     * onCreateOptionsMenu after invalidateOptionsMenu.
     */
    public void toggleFlagP1Action() {
        Activity a = this.getHostActivity();
        new NotificationsRequest(this.userId, !this.profile.notificationsEnabled)
                .setCallback(new SimpleCallback(a) {
                    @Override
                    public void onSuccess() {
                        BaseProfileFragment.this.profile.notificationsEnabled = !BaseProfileFragment.this.profile.notificationsEnabled;
                        if (a != null) {
                            BaseProfileFragment.this.invalidateOptionsMenu();
                            String msg = BaseProfileFragment.this.getString((BaseProfileFragment.this.profile.notificationsEnabled) ? R.string.notifications_on : R.string.notifications_off);
                            ToastUtils.showText(msg);
                            BaseProfileFragment.this.updateProfileViews();
                        }
                    }
                })
                .showProgressDelayed(a, 400L)
                .execute();
    }

    /**
     * Toggles the fave state of the loaded profile, with a ref that names the profile screen.
     */
    public void openFaves() {
        Context ctx = this.getHostContext();
        FaveRef info = new FaveRef(null, EventScreenRefs.of(MobileOfficialAppsCoreNavStat.EventScreen.PROFILE), null, null);
        com.vk.fave.FaveHelper.toggleFave(ctx, this.profile, info);
    }

    /**
     * Works out where a new header item goes. -1 means append at the end; any other value is an
     * index for insert.
     */
    public void addInfoItem(com.vk.profile.core.info_items.ViewInfoItem item) {
        int adapterSize = this.listAdapter.size();
        if (adapterSize > 0) {
            if (!Features.Type.FEATURE_COM_POSTING_BEFORE_CONTENT.isEnabled()) {
                // Walks up from the end: the item goes before the wall tabs, or at the suggested item right above them
                int discussions = -1;
                // Example with [A, suggested, tabs]: at i=2 the tabs set the result to 2; at i=1
                // the suggested item sits right above the tabs, so the result becomes 1 and the
                // item is inserted before it. Without tabs the result stays -1, and the item is
                // appended.
                for (int i = adapterSize - 1; i >= 0; --i) {
                    int adapterItemId = this.listAdapter.get(i).getViewId();
                    if (adapterItemId == R.id.wall_tabs_item) {
                        discussions = i;
                    }
                    if (discussions == i + 1) {
                        if (adapterItemId == R.id.suggested_posts_item) {
                            discussions = i;
                        }
                        break;
                    }
                }
                adapterSize = discussions;
            }
            else {
                int discussions = -1;
                // The result is one past the last postponed item or item with id -79. For
                // [postponed, X] that is 1, so the new item goes right after the postponed item;
                // if neither is found, the item is appended.
                for (int i = 0; i < adapterSize; ++i) {
                    int adapterItemId = this.listAdapter.get(i).getViewId();
                    if (adapterItemId == R.id.postponed_posts_item || adapterItemId == -79) {
                        discussions = i + 1;
                    }
                }
                adapterSize = discussions;
            }
        }
        else {
            // An empty list always appends.
            adapterSize = -1;
        }
        if (adapterSize >= 0) {
            this.listAdapter.insert(adapterSize, item);
        }
        else {
            this.listAdapter.addItem(item);
        }
    }

    public void updateLayoutMode(int height, int width) {
        FragmentActivity activity = this.getHostActivity();
        if (activity == null) {
            return;
        }

        // Only tablets or landscape sizes can reach modes 1 and 2, chosen by width against the two
        // thresholds. A portrait phone is always mode 0.
        if (Screen.isTablet(activity) || width > height) {
            if (width > largeLayoutThreshold) {
                layoutMode = 2;
            }
            else if (width > smallLayoutThreshold) {
                layoutMode = 1;
            }
            else {
                layoutMode = 0;
            }
        }
        else {
            layoutMode = 0;
        }
        lastHeight = width;
    }

    /**
     * Detaches the view from the RecyclerView's layout manager. Info items reuse the same View
     * instance, so it has to be off the list before it is placed again. Views with any other
     * parent are left alone.
     */
    public final void removeViewFromLayout(View v) {
        if (v == null) return;

        ViewParent parent = v.getParent();
        if (parent instanceof RecyclerView) {
            RecyclerView parentList = (RecyclerView) parent;
            RecyclerView.LayoutManager layoutManager = parentList.getLayoutManager();
            if (layoutManager != null) layoutManager.removeView(v);
        }
    }

    public void openPhotoActivity() {
        Intent intent = new Intent(this.getHostActivity(), PostPhotoActivity.class);
        // Opens the photo posting activity with option 0.
        intent.putExtra("option", 0);
        this.startActivity(intent);
    }

    /**
     * Finds the first selected tab and scrolls the tab strip to it. The scroll is posted, so it
     * runs after the pending layout and works with measured edges.
     */
    public final void highlightSelectedTab() {
        ViewGroup tabsContainer = this.rootView.findViewById(R.id.wall_tabs_container);
        int tabsCount = tabsContainer.getChildCount();
        for (int i = 0; i < tabsCount; ++i) {
            View tab = tabsContainer.getChildAt(i);
            if (tab != null && tab.isSelected()) {
                View scrollContainer = this.rootView.findViewById(R.id.wall_tabs_scroll);
                scrollContainer.post(() -> BaseProfileFragment.scrollRightIfNeeded(tab, scrollContainer));
                break;
            }
        }
    }

    public void openInAppLink() {
        // For a profile where isCommunity() is true, indexing always runs. Otherwise it runs only
        // when the profile's access type is 0.
        if (!this.isCommunity() && this.profile.accessType != 0) return;

        this.apiClient = new GoogleApiClient.Builder(this.getHostActivity())
                .addApi(AppIndex.API)
                .build();
        this.apiClient.connect();

        Uri schemaUri = Uri.parse("android-app://com.syvitix.android/vkontakte/m." + VkHosts.getMainHost() + "/");
        Uri pageUri = Uri.parse("https://" + VkHosts.getMainHost() + "/");
        List<AppIndexApi.AppIndexingLink> nestedActions = new ArrayList<>();

        // When isCommunity() is false, the full name is the title; otherwise first and last name
        // are joined.
        String profileTitle = !this.isCommunity() ? this.profile.user.fullName : this.profile.user.firstName + " " + this.profile.user.lastName;

        // The profile's domain is appended to both the app link and the web link. deepLinkUri is
        // kept so onDestroy can end the indexing view for the same URI.
        this.deepLinkUri = schemaUri.buildUpon().appendPath(this.profile.domain).build();
        Uri pageLinkUri = pageUri.buildUpon().appendPath(this.profile.domain).build();

        AppIndex.AppIndexApi.view(this.apiClient, this.getHostActivity(), this.deepLinkUri, profileTitle, pageLinkUri, nestedActions);
    }

    public void openClipsGrid() {
        FragmentActivity activity = this.getHostActivity();
        if (activity == null) return;

        ClipsAuthor author = null;
        // A community profile makes a community author and any other loaded profile a user author.
        // With no profile loaded, the grid is opened by id only.
        if (this.profile instanceof ExtendedCommunityProfile) {
            author = ClipsAuthors.fromCommunity((ExtendedCommunityProfile)this.profile);
        } else if (this.profile != null) {
            author = ClipsAuthors.fromUser(this.profile);
        }

        ClipGridParams params = null;
        if (author != null) {
            params = new ClipGridParams.Data.Profile(author);
        } else {
            params = new ClipGridParams.OnlyId.Profile(this.userId);
        }

        // Posting from the grid needs a resolved author, the author's permission, and the
        // profile's canUploadClips flag.
        new ClipsGridFragment.Builder(params)
                .setCanPost(author != null && ClipsAuthors.canPost(author) && this.profile.canUploadClips)
                .open(activity);
    }

    public void openProfileRelations(boolean withArchive) {
        FragmentActivity activity = this.getHostActivity();
        if (activity == null) return;

        // Opens the photo albums through the photos component, using the static "profile" ref and
        // the archive flag.
        Components.get(ComponentHolders.from(this), JvmClassMappingKt.getKotlinClass(PhotosComponent.class)).photosRouter().openAlbums(activity, this.profile, profileRef, withArchive);
    }

    public void openVkAppProfile() {
        // The source tag depends on isCommunity(), and the owner id is passed as the app id.
        AppsBridge.get().getRouter().openApp(this.getHostActivity(), (int) this.userId.getValue(), null, this.isCommunity() ? "profile_page" : "community_page", "vkapp_profile_page");
    }

    @Override
    public List<com.vk.profile.core.info_items.InfoItem> getInfoItems() {
        return this.listAdapter.getList();
    }

    @Override
    public void scrollToWall() {
        RecyclerView recyclerView = this.getEntriesList().getRecyclerView();
        if (recyclerView == null)
            return;
        // The wall starts at the header item count. Scrolling one item above it (clamped at 0)
        // keeps the item just before the wall in view; for example, with 5 header items it scrolls
        // to 4. The scroll waits for the next layout.
        int scrollPosition = this.getWallStartPosition();
        scrollPosition = Math.max(scrollPosition - 1, 0);
        final int scrollPositionFinal = scrollPosition;
        ViewUtils.runAfterLayout(recyclerView, () -> this.scrollToPosition(scrollPositionFinal));
    }

    @Override
    public void scrollToPostAndRun(int position, int _id, View view, Runnable onScrolledRunnable) {
        // The runnable is posted 150 ms after scrollToPost, giving the scroll time to settle on
        // the view's handler.
        this.scrollToPost(position, _id);
        view.postDelayed(onScrolledRunnable, 150L);
    }

    @Override
    public int getWallStartPosition() {
        // Before createAdapter runs there is no composite adapter, and the wall counts as starting
        // at 0.
        return (this.concatAdapter != null) ? this.concatAdapter.getAdapterOffset(this.getEntriesList().getAdapter()) : 0;
    }

    @Override
    public void onWallCountersChanged(int postponedDiff, int suggestedDiff) {
        if (this.profile == null) return;

        // Differences are applied to the stored counts; for example, 3 postponed with a diff of -1
        // becomes 2. The header items are then refreshed.
        this.profile.postponedCount += postponedDiff;
        this.profile.suggestedCount += suggestedDiff;
        this.updatePostponedItems();
        // Only on the signed-in user's own profile is the new postponed count stored in the
        // default preferences.
        if (this.isPostponedAllowed()) {
            Preference.getDefault().edit().putInt("postponed_count", this.profile.postponedCount).commit();
        }
    }

    @Override
    public Observable<Optional<Location>> requestLocation(boolean fromWall) {
        FragmentActivity activity = this.getHostActivity();
        // Without an activity, an empty observable is returned, so subscribers complete without a
        // location.
        return (activity != null) ? LocationHelper.requestLocation(activity, fromWall) : Observable.empty();
    }

    @Override
    public <R> Observable<R> bindProgress(Observable<R> obs) {
        // Shows a loading dialog tied to the host activity while the observable runs.
        return RxExtKt.withLoadingDialog(obs, this.getHostActivity());
    }

    public final void openLinkAndRefresh(final Activity activity, String url) {
        // Opens the link and then logs a classifieds click for the current profile.
        com.vk.common.links.LinkProcessor.open(activity, url);
        this.logClassifiedClick(this.profile);
    }

    @Override
    public void setTitle(CharSequence text) {
        Toolbar toolbar = this.getProfileToolbar();
        if (toolbar != null) {
            // The toolbar's own title is cleared so only the custom title view shows. The subtitle
            // and badge are hidden whenever a plain title is set.
            toolbar.setTitle("");
        }
        View view = this.getView();
        if (view != null) {
            TextView title = (TextView) view.findViewById(R.id.toolbar_title);
            if (title != null) {
                title.setText(EmojiManager.getInstance().process(text));
                title.setVisibility(View.VISIBLE);
            }
            title = (TextView) view.findViewById(R.id.toolbar_subtitle);
            if (title != null) {
                title.setVisibility(View.GONE);
            }
            title = (TextView) view.findViewById(R.id.toolbar_badge);
            if (title != null) {
                title.setVisibility(View.GONE);
            }
        }
    }

    public void showArchiveHint(RecyclerView steadyRecycler) {
        // The hint shows only when the archive tab is visible and sits well inside the list, as
        // isViewOverTarget checks. That check also fills targetBounds, which is used below.
        if (this.archiveTabView != null && this.archiveTabView.getVisibility() == View.VISIBLE && this.isViewOverTarget(steadyRecycler, this.archiveTabView)) {
            HintManager hintsHolder = HintManager.get();
            HintManager.Hints hints = hintsHolder.hints();
            HintId id = HintId.INFO_ARCHIVE_TAB;
            // The hint manager decides whether this hint still needs showing.
            if (hints.shouldShow(id.getId())) {
                // The anchor is the tab's bounds shrunk by 16 dp on each side.
                int hintOffset = DimenUtils.dp(16.0f);
                Rect anchorBounds = new Rect(this.targetBounds.left + hintOffset,
                        this.targetBounds.top + hintOffset,
                        this.targetBounds.right - hintOffset,
                        this.targetBounds.bottom - hintOffset);
                hintsHolder.hints()
                        .create(id.getId(), anchorBounds).show(ContextUtils.toActivity(steadyRecycler.getContext()));
            }
        }
    }

    public void notifyVisibleHolders(RecyclerView steadyRecycler) {
        RecyclerView.LayoutManager layoutManager = steadyRecycler.getLayoutManager();
        // Only linear layouts are handled; for other layout managers this does nothing.
        if (!(layoutManager instanceof LinearLayoutManager)) return;

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
        final int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        final int lastPosition = linearLayoutManager.findLastVisibleItemPosition();

        // In an empty list both visible positions are -1. The view at -1 is null and is skipped,
        // so no holder is told.
        for (int position = firstPosition; position <= lastPosition; ++position) {
            View steadyView = linearLayoutManager.findViewByPosition(position);
            if (steadyView == null) {
                continue;
            }

            RecyclerView.ViewHolder viewHolder = steadyRecycler.getChildViewHolder(steadyView);
            // Only carousel holders are told that the list is idle.
            if (viewHolder instanceof ProfileCarousels.Holder) {
                ((ProfileCarousels.Holder)viewHolder).onListIdle();
            }
        }
    }

    public void sendProfileUpdatedBroadcast(UserId userId) {
        // Sends the user id to other components, limited to receivers that hold the data
        // permission.
        Intent intent = new Intent("com.syvitix.android.ACTION_PROFILE_UPDATED");
        intent.putExtra("uid", userId);
        AppContextHolder.context.sendBroadcast(intent, "com.syvitix.android.permission.21.ACCESS_DATA");
    }

    @Override
    public void updatePostponedItems() {
        // Does nothing until a profile is loaded.
        if (this.profile == null) return;

        // When both counts are positive, the two items are shown as one group: postponed with a
        // divider and type 2, suggested with type 4. Otherwise each one gets type 6.
        if (this.profile.postponedCount > 0 && this.profile.suggestedCount > 0) {
            this.postponedItem.setDividerVisible(true);
            this.postponedItem.setBackgroundType(2);
            this.suggestedItem.setBackgroundType(4);
        }
        else {
            this.postponedItem.setDividerVisible(false);
            this.postponedItem.setBackgroundType(6);
            this.suggestedItem.setBackgroundType(6);
        }

        if (this.profile.postponedCount > 0) {
            ((TextView) this.postponedItem.getView().findViewById(R.id.counter)).setText(String.valueOf(this.profile.postponedCount));
            ((ImageView) this.postponedItem.getView().findViewById(R.id.icon)).setImageResource(R.drawable.ic_postponed);
            // If the item is already listed it is only redrawn. Otherwise its view is detached
            // from the RecyclerView and addInfoItem places it.
            int index = this.listAdapter.indexOf(this.postponedItem);
            if (index >= 0) {
                this.listAdapter.notifyItemChanged(index);
            }
            else {
                this.removeViewFromLayout(this.postponedItem.getView());
                this.addInfoItem(this.postponedItem);
            }
        }
        else {
            // A count of zero takes the item out of the list.
            this.listAdapter.remove(this.postponedItem);
        }
        if (this.profile.suggestedCount > 0) {
            ((TextView)this.suggestedItem.getView().findViewById(R.id.title)).setText(R.string.suggested_posts);
            ((ImageView)this.suggestedItem.getView().findViewById(R.id.icon)).setImageResource(R.drawable.ic_suggested);
            ((TextView)this.suggestedItem.getView().findViewById(R.id.counter)).setText(String.valueOf(this.profile.suggestedCount));
            // The suggested item follows the same rule: redraw if present, otherwise detach and
            // insert, or remove when the count is zero.
            int index = this.listAdapter.indexOf(this.suggestedItem);
            if (index >= 0) {
                this.listAdapter.notifyItemChanged(index);
            }
            else {
                this.removeViewFromLayout(this.suggestedItem.getView());
                this.addInfoItem(this.suggestedItem);
            }
        }
        else {
            this.listAdapter.remove(this.suggestedItem);
        }
    }

    @Override
    public void openNarrativesForResult(UserId userId) {
        // Request code 3238 is handled in onActivityResult, which refreshes the profile whatever
        // the result code.
        narrativeOpener.createNarrativesListScreen(userId, this.getNavScreen(), true).openForResult(this, 3238);
    }

    @Override
    public void openExternal(final String externalUrl) {
        this.getHostActivity();
    }

    @Override
    public SearchStatsLoggingInfo getSearchStatsLoggingInfo() {
        // Reads the value that ProfileFragmentBuilder.setSearchStatsInfo stored. It is null
        // without arguments.
        Bundle args = this.getArguments();
        if (args != null) {
            return args.getParcelable("search_stats_logging_info");
        }
        return null;
    }

    @Override
    public void checkScrollState() {
        // Passing a null RecyclerView with state 0 makes the listener use the entries list's
        // RecyclerView and run the idle work.
        this.scrollListener.onScrollStateChanged(null, 0);
    }

    @Override
    public void showListLoading() {
        AbstractPaginatedView view = this.getEntriesList().getPaginatedView();
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    public void showSearchButton() {
        // The reverse of onWallModeChanged: the search button is shown and the tabs bar is hidden.
        if (this.searchButton != null) {
            this.searchButton.setVisibility(View.VISIBLE);
        }
        if (this.rootView != null) {
            this.rootView.findViewById(R.id.wall_tabs_bar).setVisibility(View.GONE);
        }
    }

    @Override
    public Rect applyInsets(Rect insets) {
        // Returns the insets unchanged if the toolbar, its margin params or the root view are
        // missing, so nothing is shifted.
        View appBar = this.getToolbar();
        if (appBar == null) return insets;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) appBar.getLayoutParams();
        if (params == null) return insets;

        View view = getView();
        if (view == null) return insets;

        // The toolbar is pushed down by the top inset. The status bar spacer gets the same height,
        // which is also kept in the static headerHeight.
        params.topMargin = insets.top;
        if (this.appBarView != null) {
            headerHeight = insets.top;
            this.appBarView.getLayoutParams().height = headerHeight;
        }
        else headerHeight = 0;

        view.requestLayout();
        return insets;
    }

    /**
     * Returns the view of the "more" item added in onCreateOptionsMenu, or null when there is no
     * toolbar.
     */
    public View getMoreMenuView() {
        View toolbar = this.getToolbar();
        if (toolbar == null) {
            return null;
        }
        return toolbar.findViewById(R.id.menu_more);
    }

    @Override
    public void updateUserId(UserId id) {
        // The new id is also written into the arguments, so getUserIdFromArgs returns it if it
        // runs again.
        this.userId = id;
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putParcelable(NavigatorKeys.OWNER_ID, id);
        }
    }

    @Override
    public void openAvatarPicker() {
        // The picker returns with request code 3901 and allows cropping, the camera, and a single
        // image.
        ImagePickerActivity.builder().setCrop(true).setCameraEnabled(true).setOwnerId(this.userId).setOwnerName(this.profile.user.fullName).setMaxCount(1).startForResult(this, 3901);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener is added only for a NavigationHost; onDestroy removes it and clears
        // navigator.
        if (this.getHostActivity() instanceof NavigationHost) {
            this.navigator = ((NavigationHost) getHostActivity()).getNavigationDelegate();
            this.navigator.addListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new avatar handler gets every result first, and reports through onPhotoPickerResult.
        AvatarUploadConfig info = new AvatarUploadConfig();
        info.setOwnerId(this.userId);
        com.vk.profile.user.impl.domain.photo.AvatarActionsHandler helper = new com.vk.profile.user.impl.domain.photo.AvatarActionsHandler(this.requireContext(), info);
        helper.onActivityResult(requestCode, resultCode, data, this::onPhotoPickerResult);
        // A result code of -1 is Activity.RESULT_OK. A successful upload shows a toast and
        // refreshes the presenter.
        if (requestCode == 3902 && resultCode == -1) {
            ToastUtils.showResource(R.string.photo_uploaded);
            this.getPresenter().refresh();
        }
        if (requestCode == 3903) {
            if (resultCode == -1) {
                // For the invite request, the chosen user comes from the "user" extra and is
                // invited to the group given by the absolute userId.
                UserProfile user = data.getParcelableExtra("user");
                new GroupInviteRequest(UserIds.abs(this.userId), user.uid)
                        .setCallback(new SimpleCallback(this.getHostActivity()) {
                            @Override
                            public void onSuccess() {
                                // The toast is skipped if the fragment has lost its activity by
                                // the time the invite succeeds.
                                if (BaseProfileFragment.this.getHostActivity() != null) {
                                    ToastUtils.showResource(R.string.invite_sent);
                                }
                            }
                        })
                        .showProgress(this.getHostActivity())
                        .execute();
            }
        }

        if (requestCode == 999 && resultCode == -1) {
            this.getPresenter().loadProfile(false);
        }

        // Returning from the narratives list refreshes the profile whatever the result code.
        if (requestCode == 3238) {
            this.getPresenter().refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        // The user id is resolved from the arguments before super.onAttach, so it is set before
        // the base class sets up the screen.
        this.userId = this.getUserIdFromArgs();

        // A valid id is announced to other components as soon as the screen attaches.
        if (UserIds.isValid(this.userId)) {
            this.sendProfileUpdatedBroadcast(this.userId);
        }

        this.setHasOptionsMenu(true);
        super.onAttach(activity);
        IntentFilter filter = new IntentFilter();
        // Every action in broadcastActions is registered on the application context. onDetach
        // unregisters it.
        for (String act : broadcastActions) {
            filter.addAction(act);
        }
        AppContextHolder.context.registerReceiver(
                this.updateReceiver, filter,
                "com.syvitix.android.permission.21.ACCESS_DATA",
                null
        );
    }

    public UserId getUserIdFromArgs() {
        UserId id = UserId.DEFAULT;

        Bundle args = this.getArguments();
        if (args != null) {
            String key = NavigatorKeys.OWNER_ID;
            // Uses the OWNER_ID argument when present. If the id is still 0 and no DOMAIN is
            // given, the signed-in user is used. With a 0 id and a domain, it stays 0.
            if (args.getParcelable(key) != null) id = args.getParcelable(key);
            String accessKey = args.getString(NavigatorKeys.DOMAIN);
            if (id.getValue() == 0 && TextUtils.isEmpty(accessKey)) id = SessionProvider.get().getUserId();
        }
        return id;
    }

    @Override
    public void onDetach() {
        try {
            // Unregistering a receiver that is not registered throws, which Android reports as
            // IllegalArgumentException. Any such exception is logged and detaching goes on.
            AppContextHolder.context.unregisterReceiver(this.updateReceiver);
        }
        catch (Exception ignored) {
            L.error(ignored);
        }

        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate set up: the bus subscriptions, the three Rx subscriptions and the
        // posting helper. It also ends app indexing if openInAppLink started it.
        AppEventBus.getInstance().unsubscribe(this.busListener);
        this.disposeSubscription(postsSubscription);
        this.disposeSubscription(feedSubscription);
        this.disposeSubscription(linkSubscription);
        this.postsSubscription = null;
        this.linkSubscription = null;
        this.postingHelper.stop();

        if (this.apiClient != null && this.deepLinkUri != null) {
            AppIndex.AppIndexApi.viewEnd(this.apiClient, this.getHostActivity(), this.deepLinkUri);
            this.apiClient.disconnect();
        }

        if (this.navigator != null) {
            this.navigator.removeListener(this);
            this.navigator = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The posting helper starts here and stops in onDestroy. The bus listener is subscribed to
        // events 1208 and 1209.
        this.postingHelper.start();
        AppEventBus.getInstance().subscribe(1208, this.busListener);
        AppEventBus.getInstance().subscribe(1209, this.busListener);
        // Profile update events go to eventConsumer and donut events to feedConsumer. Both
        // subscriptions are disposed in onDestroy.
        this.postsSubscription = ProfileUpdates.Companion.get().observe().subscribe(this.eventConsumer);
        this.feedSubscription = DonutEvents.get().observe().subscribe(this.feedConsumer);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The notification button needs a profile that is not deactivated, not blocked by its
        // owner and not blacklisted.
        boolean needShowNotificationButton = !this.profile.isDeactivated() && !ProfileChecks.isBlockedByOwner(this.profile) && !ProfileChecks.isInBlacklist(this.profile);
        // It is also hidden on the signed-in user's own profile and when the profile has no
        // notification info.
        if (!this.isPostponedAllowed() && null != this.profile.notificationsInfo && needShowNotificationButton) {
            String accessibilityLabel = this.getString(R.string.notifications_description);
            MenuItem notificationItem = menu.add(0, R.id.menu_notifications, 0, R.string.notifications_menu_title);
            StatusButtonView.NotificationImageView notificationActionView = new StatusButtonView.NotificationImageView(this.getHostContext());
            notificationItem.setActionView(notificationActionView);
            // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the bell always stays in the toolbar.
            notificationItem.setShowAsAction(2);
            MenuItemCompat.setContentDescription(notificationItem, accessibilityLabel);
            notificationActionView.setContentDescription(accessibilityLabel);
            notificationActionView.setOnClickListener(this::onNotificationClick);
            if (this.profile.canSubscribeStories || this.profile.storiesSubscribed) {
                String hintId = HintId.INFO_BUBBLE_STORIES_SUBSCRIBE.getId();
                HintManager.get().hints().attach(notificationActionView, hintId);
            }
            // The icon, its tint and the indicator circle follow the notificationsEnabled flag,
            // which the toggle actions refresh through invalidateOptionsMenu.
            if (this.profile.notificationsEnabled) {
                notificationActionView.setImageTintList(ColorStateList.valueOf(ContextExt.getAttrColor(this.getHostContext(), R.attr.icon_active)));
                notificationActionView.setImageResource(R.drawable.ic_notifications_on);
                notificationActionView.setShowNotificationCircle(true);
            }
            else {
                notificationActionView.setImageTintList(ColorStateList.valueOf(ContextExt.getAttrColor(this.getHostContext(), R.attr.icon_secondary)));
                notificationActionView.setImageResource(R.drawable.ic_notifications_off);
                notificationActionView.setShowNotificationCircle(false);
            }
        }
        // The "more" item is always added, and getMoreMenuView finds it by R.id.menu_more.
        MenuItem item = menu.add(0, R.id.menu_more, 0, "");
        item.setIcon(com.vk.core.ui.themes.ThemeHelper.getTintedDrawable(R.drawable.ic_more, R.attr.header_tint));
        item.setShowAsAction(2);
        item.setEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerPaginatedView paginatedView = this.getEntriesList().getPaginatedView();
        RecyclerView recyclerView = (paginatedView != null) ? paginatedView.getRecyclerView() : null;
        // The scroll helper is built from the paginated view, which may be null.
        this.profileScrollHelper = new ProfileScrollHelper(paginatedView);
        this.appBarView = view.findViewById(R.id.status_bar_space);

        Toolbar toolbar = this.getToolbar();
        if (toolbar != null) {
            // Tapping the toolbar scrolls the list back to the first item.
            toolbar.setOnClickListener(this::onToolbarClick);
            ToolbarHelper.attach(this, toolbar);
        }

        if (recyclerView != null) {
            // No holders of the wall tabs view type are kept in the recycled pool.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(R.id.wall_tabs_view, 0);
            // The decoration asks for listAdapter's list each time it runs, so later inserts and
            // removals are included.
            InfoItemsDecoration.INSTANCE.attach(recyclerView, new Function0<List<com.vk.profile.core.info_items.InfoItem>>() {
                @Override
                public List<com.vk.profile.core.info_items.InfoItem> invoke() {
                    return BaseProfileFragment.this.listAdapter.getList();
                }
            });
        }

        this.bannerController.onStart();

        RecyclerPaginatedView view2 = this.getEntriesList().getPaginatedView();
        // The shared scroll listener is attached only when a RecyclerView exists.
        if (view2 != null && view2.getRecyclerView() != null) {
            view2.getRecyclerView().addOnScrollListener(this.scrollListener);
        }
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            // A null RecyclerView, as passed by checkScrollState, falls back to the entries list's
            // RecyclerView.
            final RecyclerView steadyRecycler = (recyclerView != null) ? recyclerView : BaseProfileFragment.entriesListOf(BaseProfileFragment.this).getRecyclerView();
            // State 0 is SCROLL_STATE_IDLE. Only when scrolling stops does it check the archive
            // hint and tell the visible carousels.
            if (state == 0 && steadyRecycler != null) {
                showArchiveHint(steadyRecycler);
                notifyVisibleHolders(steadyRecycler);
            }
        }
    };

    @Override
    public void onHeaderChanged() {
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Compares the mode from the measured size with the mode from before this layout; nothing
        // happens unless they differ.
        int prevMode = layoutMode;
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();

        this.updateLayoutMode(height, width);
        if (layoutMode != prevMode) {
            // The reused postponed and suggested views are detached first, because
            // createHeaderItems places them again.
            if (this.postponedItem != null) this.removeViewFromLayout(this.postponedItem.getView());
            if (this.suggestedItem != null) this.removeViewFromLayout(this.suggestedItem.getView());

            int scrollY = 0;
            RecyclerPaginatedView recyclerPaginatedView = this.getEntriesList().getPaginatedView();
            RecyclerView recyclerView = (recyclerPaginatedView != null) ? recyclerPaginatedView.getRecyclerView() : null;
            int pos = 0;
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                // Saves the adapter position of the top child and its pixel offset. For example,
                // position 3 at top -40 is restored to the same place after the rebuild.
                View topChild = recyclerView.getChildAt(0);
                pos = recyclerView.getChildAdapterPosition(topChild);
                scrollY = topChild.getTop();
                ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, scrollY);
            }

            // The header items are built again for the new mode and filled from the profile.
            this.createHeaderItems();
            this.updateProfileViews();

            // The same scroll is applied again after the rebuild, so the list does not jump when
            // the header items change.
            if (recyclerView != null) {
                ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, scrollY);
            }
        }
    }
}
