/*
 * Shows one badge's detail screen as a list: position 0 holds a header entry, and paginated sender
 * items follow it. The presenter is built with this fragment as its view. It receives the fragment
 * arguments in onAttach and then drives the list through showHeader, appendSenders, replaceSenders
 * and the paginator callbacks. Callers fill the arguments with DetailsArgsBuilder before opening
 * the screen. paginatedView is set in onCreateView and cleared in onDestroyView, so paginator and
 * scroll calls reach a real view only between those two points.
 */
package com.vk.badges.screens.profile.detailed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.fragments.BaseMvpFragment;
import com.vk.im.R;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.dto.badges.BadgeItem;
import com.vk.dto.badges.BadgeSenderItem;
import com.vk.dto.common.id.UserId;
import com.vk.lists.AbstractPaginatedView;
import com.vk.lists.ListPaginator;
import com.vk.lists.PaginationUtils;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.navigation.FragmentBuilder;
import com.vk.navigation.NavKeys;
import com.vk.stat.scheme.CommonVasStat$TypeBadgesEventRef;

import java.util.List;

import xsna.BadgeDetailsAdapter;
import xsna.BadgeDetailsView;
import xsna.BadgeEntry;
import xsna.CacheEvent;
import xsna.ItemListAdapter;
import xsna.SenderClickListener;
import xsna.ToolbarNavigationHelper;
import xsna.ToolbarStyler;

public final class BadgeDetailsFragment extends BaseMvpFragment<BadgeDetailsPresenter> implements BadgeDetailsView {
    public Toolbar toolbar;
    public RecyclerPaginatedView paginatedView;
    /**
     * The adapter reports sender taps here, and each tap is forwarded to the presenter, when one
     * exists, with the tapped user id and the int the adapter supplies.
     */
    public final BadgeDetailsAdapter adapter = new BadgeDetailsAdapter(new SenderClickListener() {
        @Override
        public void onSenderClick(UserId userId, int i) {
            BadgeDetailsPresenter presenter = BadgeDetailsFragment.this.getPresenter();
            if (presenter != null) {
                presenter.openSender(userId, i);
            }
        }
    });
    /**
     * The presenter is created when the fragment is constructed, so it already exists when
     * onAttach passes it the arguments.
     */
    public BadgeDetailsPresenter presenter = new BadgeDetailsPresenterImpl(this);

    /**
     * Collects the navigation arguments: owner id, the badge item under "badge_item", an optional
     * donut sum under "donut_sum" and an optional visit event name.
     */
    public static final class DetailsArgsBuilder extends FragmentBuilder {
        public DetailsArgsBuilder(UserId userId, BadgeItem badgeItem, String donutSum, CommonVasStat$TypeBadgesEventRef.EventName visitEventName) {
            super(BadgeDetailsFragment.class);
            withOwnerId(userId);
            withBadgeItem(badgeItem);
            withDonutSum(donutSum);
            // A null event name is never written, so the arguments then hold no event-name key at
            // all.
            if (visitEventName != null) {
                withEventName(visitEventName);
            }
        }

        public final DetailsArgsBuilder withEventName(CommonVasStat$TypeBadgesEventRef.EventName eventName) {
            this.args.putSerializable(NavKeys.BadgesEventName, eventName);
            return this;
        }

        public final DetailsArgsBuilder withOwnerId(UserId userId) {
            this.args.putParcelable(NavKeys.UserId, userId);
            return this;
        }

        public final DetailsArgsBuilder withBadgeItem(BadgeItem badgeItem) {
            this.args.putParcelable("badge_item", badgeItem);
            return this;
        }

        public final DetailsArgsBuilder withDonutSum(String donutSum) {
            // A null donut sum is skipped in the same way, so the key is absent rather than mapped
            // to null.
            if (donutSum != null) {
                this.args.putString("donut_sum", donutSum);
            }
            return this;
        }
    }

    /**
     * Target of the toolbar navigation click; it closes the fragment through the navigation
     * helper.
     */
    public static final void closeFromToolbar(BadgeDetailsFragment fragment, View view) {
        ToolbarNavigationHelper.close(fragment);
    }

    public final void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The fragment applies its own icon, description and close listener only when the helper
        // does not handle the toolbar. The field is still assigned, even when it is null.
        if (toolbar != null && !ToolbarNavigationHelper.handleToolbar(this, toolbar)) {
            ToolbarStyler.applyNavigationIconWithDescription(toolbar, R.drawable.badges_navigation_icon, R.string.badges_navigation_description);
            toolbar.setNavigationOnClickListener(clicked -> closeFromToolbar(this, clicked));
        }
        this.toolbar = toolbar;
    }

    @Override
    public void replaceSenders(List<BadgeSenderItem> list) {
        // Keeps the header at position 0 and drops everything after it
        ItemListAdapter adapter = this.adapter;
        adapter.removeRange(1, adapter.getItemCount() - 1);
        // New senders are appended after the header kept by the removal, so the header stays
        // first.
        appendSenders(list);
    }

    @Override
    public ListPaginator createPaginator(ListPaginator.Builder builder) {
        // The paginator is given the same adapter the recycler shows, so the pages it loads land
        // in the visible list.
        builder.setAdapter(this.adapter);
        return PaginationUtils.build(builder, this.paginatedView);
    }

    @Override
    public void showHeader(BadgeEntry entry) {
        // The first call adds the header at position 0. Later calls replace it in place, so the
        // senders after it are left untouched.
        if (this.adapter.getItemCount() == 0) {
            this.adapter.addItem(entry);
        } else {
            this.adapter.updateItem(0, entry);
        }
    }

    @Override
    public void scrollToBottom() {
        RecyclerView recyclerView;
        RecyclerPaginatedView recyclerPaginatedView = this.paginatedView;
        // Returns without scrolling when the view is destroyed or has no recycler.
        if (recyclerPaginatedView == null || (recyclerView = recyclerPaginatedView.getRecyclerView()) == null) {
            return;
        }
        // The target is the last index: with a header and three senders, the count is 4 and the
        // scroll goes to position 3.
        recyclerView.smoothScrollToPosition(this.adapter.getItemCount() - 1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BadgeDetailsPresenter presenter = getPresenter();
        if (presenter != null) {
            // Runs before onCreateView, so the presenter already knows the owner and badge when it
            // first talks to the view.
            presenter.parseArguments(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching to the parent, because the fragment framework attaches the
        // returned view itself.
        View inflate = layoutInflater.inflate(R.layout.badge_details_fragment, viewGroup, false);
        RecyclerPaginatedView recyclerPaginatedView = (RecyclerPaginatedView) inflate.findViewById(R.id.badgeDetailsRecycler);
        recyclerPaginatedView.setAdapter(this.adapter);
        recyclerPaginatedView.setSwipeRefreshEnabled(true);
        recyclerPaginatedView.buildLayout(AbstractPaginatedView.LayoutType.LINEAR).build();
        // Tells the RecyclerView that adapter changes do not change its own size, so inserts and
        // removals skip a full relayout.
        recyclerPaginatedView.getRecyclerView().setHasFixedSize(true);
        this.paginatedView = recyclerPaginatedView;
        setupToolbar(inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        // Drops the reference so a destroyed view is not kept. scrollToBottom guards against the
        // resulting null.
        this.paginatedView = null;
        super.onDestroyView();
    }

    @Override
    public void trackScreen(UiTrackingScreen uiTrackingScreen) {
        super.trackScreen(uiTrackingScreen);
        BadgeDetailsPresenter presenter = getPresenter();
        if (presenter != null) {
            // The base class fills the tracking screen first, and then the presenter adds its own
            // data.
            presenter.fillTrackingScreen(uiTrackingScreen);
        }
    }

    @Override
    public void bindPaginator(ListPaginator listPaginator) {
        // Binds the paginator to the list view with the flags false, false and a 0 ms value, as
        // passed.
        listPaginator.attachTo(this.paginatedView, false, false, 0L);
    }

    @Override
    public void appendSenders(List<BadgeSenderItem> list) {
        // The unchecked cast lets the sender list go into the adapter's Object list, after the
        // items already there.
        this.adapter.appendAll((List<Object>) (List) list);
    }

    @Override
    public BadgeDetailsPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void handleCacheEvent(CacheEvent cacheEvent) {
        // Cache events are handed to the base fragment's registration.
        registerCacheEvent(cacheEvent);
    }
}
