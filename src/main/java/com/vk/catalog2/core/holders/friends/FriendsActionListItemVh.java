/*
 * Shows one row for a synthetic friends action, either adding friends or importing contacts.
 * Companion.create first checks a feature-toggle test and a time interval, and returns an
 * EmptyHolder when the row should not appear. createView inflates the row and sends clicks on the
 * whole row to this object. It must run before bindBlock, which writes into the views it found.
 * bindBlock fills the texts and icon for the block's view type and keeps the block. onClick then
 * sends a BlockActionEvent and opens the matching friends flow.
 */
package com.vk.catalog2.core.holders.friends;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.catalog2.core.api.dto.CatalogViewType;
import com.vk.catalog2.core.blocks.UIBlock;
import com.vk.catalog2.core.blocks.actions.UIBlockActionTextButton;
import com.vk.catalog2.core.holders.common.BlockHolder;
import com.vk.catalog2.core.holders.common.EmptyHolder;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.catalog2.core.R;
import com.vk.toggle.FeatureManager;
import com.vk.toggle.Features;

import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.BlockActionEvent;
import xsna.EventHandler;
import xsna.FriendsService;
import xsna.TimeHelper;

public final class FriendsActionListItemVh implements BlockHolder, View.OnClickListener {
    public static final Companion companion = new Companion(null);
    /**
     * Gets one BlockActionEvent per handled click, before any navigation starts.
     */
    public final EventHandler eventListener;
    public ImageView icon;
    public TextView titleView;
    public TextView subtitleView;
    /**
     * The last bound action block. It stays null until bindBlock gets a UIBlockActionTextButton,
     * and onClick does nothing while it is null.
     */
    public UIBlockActionTextButton actionButton;

    @Override
    public void onBlockAction(UIBlock block, int i) {
        BlockHolder.DefaultImpls.onBlockAction(this, block, i);
    }

    @Override
    public void onTrackingScreen(UiTrackingScreen uiTrackingScreen) {
        BlockHolder.DefaultImpls.onTrackingScreen(this, uiTrackingScreen);
    }

    public View.OnClickListener wrapClickListener(View.OnClickListener clicks) {
        return BlockHolder.DefaultImpls.wrapClickListener(this, clicks);
    }

    @Override
    public boolean getLocalVisibleRect(Rect rect) {
        return BlockHolder.DefaultImpls.getLocalVisibleRect(this, rect);
    }

    @Override
    public BlockHolder getHolder() {
        return BlockHolder.DefaultImpls.getHolder(this);
    }

    public FriendsActionListItemVh(EventHandler eventHandler) {
        this.eventListener = eventHandler;
    }

    /**
     * The overload that Companion.create calls; the marker argument is ignored.
     */
    public FriendsActionListItemVh(EventHandler eventHandler, DefaultConstructorMarker defaultConstructorMarker) {
        this(eventHandler);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false, so the caller attaches the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.friends_action_list_item, viewGroup, false);
        View findViewById = inflate.findViewById(R.id.icon);
        this.icon = (ImageView) findViewById;
        this.titleView = (TextView) inflate.findViewById(R.id.title);
        this.subtitleView = (TextView) inflate.findViewById(R.id.subtitle);
        // The whole row is the click target, routed through wrapClickListener rather than set as
        // this object directly.
        inflate.setOnClickListener(wrapClickListener(this));
        return inflate;
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void bindBlock(UIBlock block) {
        // Any block of another type returns early and leaves the views and actionButton as they
        // were.
        UIBlockActionTextButton button = (UIBlockActionTextButton) (!(block instanceof UIBlockActionTextButton) ? null : block);
        if (button == null) {
            return;
        }
        // A view type other than the two handled ones changes no text or icon, so the row keeps
        // whatever a previous bind set.
        switch (button.getViewType()) {
            case SYNTHETIC_ACTION_ADD_FRIENDS:
                this.titleView.setText(R.string.add_friends_title);
                this.subtitleView.setText(R.string.add_friends_subtitle);
                this.icon.setImageResource(R.drawable.ic_add_friends);
                this.icon.setBackgroundResource(R.drawable.bg_add_friends);
                break;
            case SYNTHETIC_ACTION_IMPORT_CONTACTS:
                this.titleView.setText(R.string.import_contacts_title);
                this.subtitleView.setText(R.string.import_contacts_subtitle);
                this.icon.setImageResource(R.drawable.ic_import_contacts);
                this.icon.setBackgroundResource(R.drawable.bg_import_contacts);
                break;
            default:
                break;
        }
        // Stored after the switch for every button block, including unhandled view types, so
        // onClick always acts on the latest bound button.
        this.actionButton = button;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        UIBlockActionTextButton button = this.actionButton;
        if (button == null) {
            return;
        }
        // The event goes out for every view type, even when the switch below opens nothing.
        this.eventListener.handle(new BlockActionEvent(button, null, 2, null));
        switch (button.getViewType()) {
            case SYNTHETIC_ACTION_ADD_FRIENDS:
                FriendsService.getInstance().openFriendsScreen(view.getContext(), "friends", false);
                break;
            case SYNTHETIC_ACTION_IMPORT_CONTACTS:
                FriendsService.getInstance().importContacts(view.getContext());
                break;
            default:
                break;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Hides the row in either of two ways. First, the test variant hides it: NO_BTNS hides
         * both rows, NO_IMPORT hides only the import row, and NO_ADD_FRIENDS hides only the
         * add-friends row. For example, NO_IMPORT with SYNTHETIC_ACTION_ADD_FRIENDS passes this
         * check. Each of the three calls reads the toggle again through currentTest.
         */
        public final BlockHolder create(CatalogViewType catalogViewType, EventHandler eventHandler) {
            if (FriendsBtnsTest.companion.areAllBtnsHidden() || FriendsBtnsTest.companion.isImportHidden(catalogViewType) || FriendsBtnsTest.companion.isAddFriendsHidden(catalogViewType)) {
                return new EmptyHolder();
            }
            // Second, the import row is also dropped when import is available and TimeHelper's
            // check over 86400000 ms (24 hours) returns true. Both conditions must hold, and only
            // for the import view type.
            if (catalogViewType == CatalogViewType.SYNTHETIC_ACTION_IMPORT_CONTACTS && FriendsService.getInstance().isImportAvailable() && TimeHelper.Companion.checkInterval(86400000L)) {
                return new EmptyHolder();
            }
            return new FriendsActionListItemVh(eventHandler, null);
        }

        /**
         * Each code is compared with the integer value of the FEATURE_NOOB_FRIENDS_IMPORT_BTNS
         * toggle.
         */
        public enum FriendsBtnsTest {
            DEFAULT(0),
            NO_IMPORT(1),
            NO_ADD_FRIENDS(2),
            NO_BTNS(3);

            public static final TestCompanion companion = new TestCompanion(null);
            private final int code;

            FriendsBtnsTest(int i) {
                this.code = i;
            }

            public final int getCode() {
                return this.code;
            }

            public static final class TestCompanion {
                public TestCompanion() {
                }

                public TestCompanion(DefaultConstructorMarker defaultConstructorMarker) {
                    this();
                }

                public final boolean isImportBtnsEnabled() {
                    return Features.Type.FEATURE_NOOB_FRIENDS_IMPORT_BTNS.isEnabled();
                }

                // Maps the feature's value to a test variant, DEFAULT when the value matches none.
                public final FriendsBtnsTest currentTest() {
                    Integer num = null;
                    // When the feature is disabled, the toggle's value is never read.
                    if (!isImportBtnsEnabled()) {
                        return FriendsBtnsTest.DEFAULT;
                    }
                    FeatureManager.Toggle feature = FeatureManager.INSTANCE.getFeature(Features.Type.FEATURE_NOOB_FRIENDS_IMPORT_BTNS);
                    if (feature != null) {
                        num = feature.asInt();
                    }
                    FriendsBtnsTest friendsBtnsTest = FriendsBtnsTest.NO_IMPORT;
                    // Example: value 2 gives NO_ADD_FRIENDS and value 3 gives NO_BTNS. A null
                    // value, 0 or 7 fall through all three comparisons to DEFAULT.
                    if (num == null || num.intValue() != friendsBtnsTest.getCode()) {
                        FriendsBtnsTest friendsBtnsTest2 = FriendsBtnsTest.NO_ADD_FRIENDS;
                        if (num == null || num.intValue() != friendsBtnsTest2.getCode()) {
                            FriendsBtnsTest friendsBtnsTest3 = FriendsBtnsTest.NO_BTNS;
                            return (num == null || num.intValue() != friendsBtnsTest3.getCode()) ? FriendsBtnsTest.DEFAULT : friendsBtnsTest3;
                        }
                        return friendsBtnsTest2;
                    }
                    return friendsBtnsTest;
                }

                public final boolean isAddFriendsHidden(CatalogViewType catalogViewType) {
                    FriendsBtnsTest currentTest = currentTest();
                    // True only for the add-friends row under NO_ADD_FRIENDS. The import row is
                    // never hidden by this check.
                    return catalogViewType == CatalogViewType.SYNTHETIC_ACTION_ADD_FRIENDS && currentTest == FriendsBtnsTest.NO_ADD_FRIENDS;
                }

                public final boolean areAllBtnsHidden() {
                    return currentTest() == FriendsBtnsTest.NO_BTNS;
                }

                public final boolean isImportHidden(CatalogViewType catalogViewType) {
                    FriendsBtnsTest currentTest = currentTest();
                    return catalogViewType == CatalogViewType.SYNTHETIC_ACTION_IMPORT_CONTACTS && currentTest == FriendsBtnsTest.NO_IMPORT;
                }
            }
        }
    }
}
