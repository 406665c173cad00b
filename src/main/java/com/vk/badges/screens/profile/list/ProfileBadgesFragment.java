/*
 * Shows a user's badge collection in a grid that switches between loading, error and content
 * states. The presenter is constructed with this fragment as its view, and the adapter is built
 * from that presenter. onAttach passes the arguments to the presenter. onCreateView builds the
 * grid, the spacing, the error controller and the toolbar title. The presenter then calls
 * showLoading, showError or showContent, and fills the adapter through showBadges and the
 * paginator. Tapping a badge opens BadgeDetailsFragment for the presenter's owner.
 */
package com.vk.badges.screens.profile.list;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.badges.screens.profile.detailed.BadgeDetailsFragment;
import com.vk.core.fragments.BaseMvpFragment;
import com.vk.im.R;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.dto.badges.BadgesList;
import com.vk.dto.common.id.UserId;
import com.vk.dto.hints.Hint;
import com.vk.extensions.ViewExtensions;
import com.vk.lists.ListPaginator;
import com.vk.lists.PaginationUtils;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.navigation.FragmentBuilder;
import com.vk.navigation.NavKeys;
import com.vk.stat.scheme.CommonVasStat$TypeBadgesEventRef;

import xsna.BadgeEntry;
import xsna.CacheEvent;
import xsna.DisplayUtils;
import xsna.ProfileBadgesView;
import xsna.ToolbarNavigationHelper;
import xsna.ToolbarStyler;

public final class ProfileBadgesFragment extends BaseMvpFragment<ProfileBadgesPresenter> implements ProfileBadgesView {
    public RecyclerPaginatedView paginatedView;
    public ProgressBar progressBar;
    public View stubView;
    public ViewGroup container;
    public ErrorViewController errorController;
    public GridLayoutManager layoutManager;
    public Toolbar toolbar;
    /**
     * Field initializers run in declaration order, so this must stay above the adapter.
     * getPresenter reads this field, and it would still be null if it were declared later.
     */
    public ProfileBadgesPresenter presenter = new ProfileBadgesPresenterImpl(this);
    public final ProfileBadgesAdapter adapter = new ProfileBadgesAdapter(getPresenter());

    /**
     * Writes the owner id and the title, the latter under NavKeys.Title, which setupToolbar reads
     * back.
     */
    public static final class BadgesArgsBuilder extends FragmentBuilder {
        public BadgesArgsBuilder(UserId userId, CharSequence charSequence) {
            super(ProfileBadgesFragment.class);
            withOwnerId(userId);
            withTitle(charSequence);
        }

        public final BadgesArgsBuilder withOwnerId(UserId userId) {
            this.args.putParcelable(NavKeys.UserId, userId);
            return this;
        }

        public final BadgesArgsBuilder withTitle(CharSequence charSequence) {
            this.args.putCharSequence(NavKeys.Title, charSequence);
            return this;
        }
    }

    /**
     * Gives every item 16dp left and right and 16dp below it; the footer instead gets 18dp below
     * it.
     */
    public static final class SpacingDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;
        public final int lastItemSpacing;
        public final int horizontalSpacing;

        public SpacingDecoration(Resources resources) {
            this.spacing = DisplayUtils.dp(resources, 16.0f);
            this.lastItemSpacing = DisplayUtils.dp(resources, 18.0f);
            this.horizontalSpacing = DisplayUtils.dp(resources, 16.0f);
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            super.getItemOffsets(rect, view, recyclerView, state);
            // The footer is recognised by its view holder type, not by its adapter position.
            rect.bottom = recyclerView.getChildViewHolder(view) instanceof BadgeFooterViewHolder ? this.lastItemSpacing : this.spacing;
            rect.right = this.horizontalSpacing;
            rect.left = this.horizontalSpacing;
        }
    }

    public static final void closeFromToolbar(ProfileBadgesFragment fragment, View view) {
        ToolbarNavigationHelper.close(fragment);
    }

    public final void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Custom icon and close listener are applied only when the navigation helper does not take
        // over the toolbar.
        if (toolbar != null && !ToolbarNavigationHelper.handleToolbar(this, toolbar)) {
            ToolbarStyler.applyNavigationIcon(toolbar, R.drawable.badges_navigation_icon);
            toolbar.setNavigationOnClickListener(clicked -> closeFromToolbar(this, clicked));
        }
        this.toolbar = toolbar;
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            String titleKey = NavKeys.Title;
            // Uses the title argument when its key is present, and otherwise the default badges
            // title string. With no arguments bundle at all, the toolbar title is not set here.
            String title = arguments.containsKey(titleKey) ? arguments.getString(titleKey) : getString(R.string.badges_title);
            if (this.toolbar != null) {
                this.toolbar.setTitle(title);
            }
        }
    }

    @Override
    public void hideHint() {
        // Hiding the hint is an update with the flag false and no hint object.
        getAdapter().updateHint(false, null);
    }

    @Override
    public ListPaginator createPaginator(ListPaginator.Builder builder) {
        // The paginator feeds the same adapter the grid displays.
        builder.setAdapter(getAdapter());
        return PaginationUtils.build(builder, this.paginatedView);
    }

    @Override
    public void showError(Throwable error) {
        // bindError may return null, and show is called only on a returned controller. Progress
        // and list are hidden afterwards, so only the error view remains visible.
        ErrorViewController controller = this.errorController;
        if (controller != null) {
            ErrorViewController boundController = controller.bindError(error);
            if (boundController != null) {
                boundController.show();
            }
        }
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            ViewExtensions.setVisible(progressBar, false);
        }
        RecyclerPaginatedView recyclerPaginatedView = this.paginatedView;
        if (recyclerPaginatedView != null) {
            ViewExtensions.setVisible(recyclerPaginatedView, false);
        }
    }

    @Override
    public void showBadges(BadgesList badgesList, boolean showHint, Hint hint) {
        // Items are replaced first and the hint state is applied after them.
        getAdapter().setItems(badgesList.getItems());
        getAdapter().updateHint(showHint, hint);
    }

    @Override
    public void showLoading() {
        // Loading state: progress visible, error view hidden, list hidden.
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            ViewExtensions.setVisible(progressBar, true);
        }
        ErrorViewController controller = this.errorController;
        if (controller != null) {
            controller.hide();
        }
        RecyclerPaginatedView recyclerPaginatedView = this.paginatedView;
        if (recyclerPaginatedView != null) {
            ViewExtensions.setVisible(recyclerPaginatedView, false);
        }
    }

    @Override
    public void openBadgeDetails(BadgeEntry entry) {
        // Passes the owner id from the presenter and the entry's badge item and donut sum. The
        // visit event name is always COLLECTON_ALL, so the details screen from this path always
        // receives an event name.
        new BadgeDetailsFragment.DetailsArgsBuilder(getPresenter().getOwnerId(), entry.getBadgeItem(), entry.getDonutSum(), CommonVasStat$TypeBadgesEventRef.EventName.COLLECTON_ALL).open(getContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ProfileBadgesPresenter presenter = getPresenter();
        if (presenter != null) {
            // Runs before onCreateView, so the presenter has its owner id before any view callback
            // or badge tap.
            presenter.parseArguments(getArguments());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        GridLayoutManager gridLayoutManager = this.layoutManager;
        if (gridLayoutManager != null) {
            // Re-reads the span count from the adapter after a change such as rotation. The
            // manager is null until onCreateView runs, and then nothing happens.
            gridLayoutManager.setSpanCount(getAdapter().getSpanCount());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflateLayout = inflateLayout(layoutInflater, viewGroup);
        // Both the column count and each position's span width come from the adapter, so rows such
        // as the footer can span differently from badges.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), getAdapter().getSpanCount());
        this.layoutManager = gridLayoutManager;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return ProfileBadgesFragment.this.getAdapter().getSpanSize(i);
            }
        });
        RecyclerPaginatedView recyclerPaginatedView = (RecyclerPaginatedView) inflateLayout.findViewById(R.id.badgesRecycler);
        // When the layout has no recycler, paginatedView stays null and the state methods skip it.
        if (recyclerPaginatedView != null) {
            recyclerPaginatedView.getRecyclerView().setLayoutManager(this.layoutManager);
            recyclerPaginatedView.setAdapter(getAdapter());
            recyclerPaginatedView.setClipToPadding(false);
            recyclerPaginatedView.setClipChildren(false);
            recyclerPaginatedView.getRecyclerView().addItemDecoration(new SpacingDecoration(getResources()));
        } else {
            recyclerPaginatedView = null;
        }
        this.paginatedView = recyclerPaginatedView;
        View findViewById = inflateLayout.findViewById(R.id.errorView);
        // The error controller exists only if the layout has an error view. stubView holds that
        // view, or null.
        if (findViewById != null) {
            this.errorController = new ErrorViewController(findViewById, getPresenter());
        } else {
            findViewById = null;
        }
        this.stubView = findViewById;
        // Progress bar and container may be null when missing from the layout; every state method
        // null-checks the progress bar.
        this.progressBar = (ProgressBar) inflateLayout.findViewById(R.id.progress);
        this.container = (ViewGroup) inflateLayout.findViewById(R.id.container);
        setupToolbar(inflateLayout);
        return inflateLayout;
    }

    @Override
    public void showContent() {
        // Content state: error view hidden, progress hidden, list visible.
        ErrorViewController controller = this.errorController;
        if (controller != null) {
            controller.hide();
        }
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            ViewExtensions.setVisible(progressBar, false);
        }
        RecyclerPaginatedView recyclerPaginatedView = this.paginatedView;
        if (recyclerPaginatedView != null) {
            ViewExtensions.setVisible(recyclerPaginatedView, true);
        }
    }

    @Override
    public void trackScreen(UiTrackingScreen uiTrackingScreen) {
        super.trackScreen(uiTrackingScreen);
        ProfileBadgesPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.fillTrackingScreen(uiTrackingScreen);
        }
    }

    @Override
    public void bindPaginator(ListPaginator listPaginator) {
        // Binds the paginator to the grid view with the flags false, false and a 0 ms value, as
        // passed.
        listPaginator.attachTo(this.paginatedView, false, false, 0L);
    }

    /**
     * Single access point to the adapter; the span lookup and the state methods go through it.
     */
    public ProfileBadgesAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public ProfileBadgesPresenter getPresenter() {
        return this.presenter;
    }

    /**
     * Inflated without attaching to the parent; the fragment framework adds the returned root.
     */
    public final View inflateLayout(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.profile_badges_fragment, viewGroup, false);
    }

    @Override
    public void handleCacheEvent(CacheEvent cacheEvent) {
        // Cache events are handed to the base fragment's registration.
        registerCacheEvent(cacheEvent);
    }
}
