/*
 * Shows a user's received gifts in a single-column list, loading pages through GiftsGetRequest
 * into the inherited data list. When the viewer may send gifts and is looking at their own list,
 * the adapter doubles its count so the gift at data index i fills adapter position 2i (gift row)
 * and 2i+1 ("send in return" row); the image and bind methods halve the position to reach the data
 * item. Gift rows open the sender's profile, a sticker pack, or a popup with the sender's gifts or
 * delete. Delete goes through a confirmation dialog, DeleteGiftListener and DeleteGiftCallback,
 * which removes the item through getGifts and calls updateList. onCreate sets profile and userId
 * from the "user" argument, and the adapter and holders read them afterwards.
 */
package com.syvitix.android.fragments.gifts;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.dto.common.id.UserId;
import com.vk.dto.gift.Gift;
import com.vk.dto.gift.GiftItem;
import com.vk.dto.user.UserProfile;
import com.vk.dto.user.UserProfileGift;
import com.vk.emoji.EmojiManager;
import com.vk.imageloader.view.VKImageView;
import com.vk.imageloader.view.VKImageViewLoadingKt;
import com.vk.stat.scheme.SchemeStat;
import com.vk.stickers.bridge.GiftData;
import com.syvitix.android.fragments.base.GridFragment;

import api.SimpleListCallback;

import auth.Session;

import xsna.AuthBridge;
import bridges.LinkParserBridge;

import com.vk.core.util.AppContextHolder;
import core.Formatters;

import decorations.CardDecoration;
import decorations.DividerDecoration;


import xsna.VkAlertDialog;

import com.vk.core.util.Screen;

import drawables.TintDrawable;

import xsna.StickersBridgeProvider;

import holders.BaseViewHolder;

import java.util.ArrayList;

import me.brasavel.appkit.views.UsableRecyclerView;

import com.vk.navigation.Navigator;

import com.vk.core.extensions.ContextExt;

import profile.ProfileOpener;

import requests.GiftsGetRequest;

import com.vk.im.R;

import resources.ResourceUtils;

public class ProfileGiftsFragment extends GridFragment<GiftItem> implements View.OnClickListener {
    /**
     * Divider thickness is half a dp but never below 1 pixel. Its insets are set later in
     * createItemDecoration, and ShowMoreHolder reads them to work out its available width.
     */
    public final DividerDecoration itemDecoration = new DividerDecoration((DividerDecoration.Provider) getGridAdapter(), Math.max(1, Screen.dp(0.5f)), R.attr.divider_color, 0);
    public UserProfile profile;
    /**
     * Stays DEFAULT until onCreate replaces it with the profile's uid or the session user's id.
     */
    public UserId userId = UserId.DEFAULT;
    public Drawable placeholderDrawable;

    /**
     * Maps adapter positions onto data items, doubling the rows in own-gifts mode and creating a
     * different holder for each row kind.
     */
    public class GiftsAdapter extends GridFragment<GiftItem>.GridAdapter<BaseViewHolder<GiftItem>> implements DividerDecoration.Provider {
        public GiftsAdapter() {
            super();
        }

        @Override
        public String getImageUrl(int pos, int imgNum) {
            // Only gift rows have images. In own mode position 4 maps to data index 2, while
            // position 5 is a return row and gets null.
            if (getItemViewType(pos) == 0) {
                if (isOwnGiftsMode()) {
                    pos >>= 1;
                }
                GiftItem item = (GiftItem) ProfileGiftsFragment.this.data.get(pos);
                // Image 0 is the gift thumbnail and image 1 the sender's photo, matching the count
                // from getImageCount.
                return imgNum == 0 ? item.gift.thumb : item.fromUser.photo;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder<GiftItem> holder, int position) {
            // In own mode positions 6 and 7 both bind data item 3, so the gift row and its return
            // row share one GiftItem.
            super.onBindViewHolder(holder, isOwnGiftsMode() ? position >> 1 : position);
        }

        @Override
        public boolean shouldDrawDivider(int position) {
            // Dividers appear only on gift rows in own mode; the plain list draws none.
            return isOwnGiftsMode() && getItemViewType(position) == 0;
        }

        @Override
        public int getBlockType(int position) {
            int plus = 1;
            int part = position == 0 ? 56 : 24;
            if (isOwnGiftsMode()) {
                if (position == getItemCount() - 1) {
                    part |= 68;
                } else {
                    if (getItemViewType(position) != 0) {
                        plus = 2;
                    }
                    part |= plus << 1;
                }
            } else if (position == getItemCount() - 1) {
                part |= 66;
            } else {
                part |= 6;
            }
            return part;
        }

        @Override
        public int getItemCount() {
            // In own mode the count doubles, so 3 gifts give 6 rows; an empty list stays at 0.
            return super.getItemCount() << (isOwnGiftsMode() ? 1 : 0);
        }

        @Override
        public BaseViewHolder<GiftItem> onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a gift row and type 1 a "send in return" row.
            return viewType == 0 ? new GiftHolder(parent) : new ShowMoreHolder(parent);
        }

        @Override
        public int getImageCount(int position) {
            if (getItemViewType(position) == 0) {
                if (isOwnGiftsMode()) {
                    position >>= 1;
                }
                // A gift with no sender has only its thumbnail, so it reports 1 image rather than
                // 2.
                return ((GiftItem) ProfileGiftsFragment.this.data.get(position)).fromUser == null ? 1 : 2;
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Odd positions are return rows only in own mode; otherwise every row is a gift row.
            return (isOwnGiftsMode() && position % 2 == 1) ? 1 : 0;
        }

        // On the current user's own list every gift row is followed by a "send in return" row.
        public boolean isOwnGiftsMode() {
            // Checked on every call, so it depends on profile having been set in onCreate. A null
            // profile counts as the current user.
            return (ProfileGiftsFragment.this.profile == null || Session.isMe(ProfileGiftsFragment.this.profile.uid)) && Session.current().canSendGifts();
        }
    }

    /**
     * Binds one received gift and sends avatar, name, menu and whole-row clicks to the fragment's
     * navigation, catalog and delete actions.
     */
    public final class GiftHolder extends BaseViewHolder<GiftItem> implements UsableRecyclerView.Clickable, View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        public TextView priceView;
        public VKImageView photoView;
        public VKImageView thumbView;
        public View menuView;
        public TextView messageView;
        public TextView nameView;
        public TextView tagView;

        public GiftHolder(ViewGroup parent) {
            super(R.layout.profile_gift_item, parent);
            this.photoView = (VKImageView) findView(R.id.sender_photo);
            this.menuView = findView(R.id.menu_button);
            this.thumbView = (VKImageView) findView(R.id.gift_image);
            this.priceView = (TextView) findView(R.id.gift_price);
            this.nameView = (TextView) findView(R.id.sender_name);
            this.messageView = (TextView) findView(R.id.gift_message);
            this.tagView = (TextView) findView(R.id.gift_tag);
            // Avatar, name and menu clicks arrive at onClick(View); a click on the whole row
            // arrives at onClick().
            this.photoView.setOnClickListener(this);
            this.nameView.setOnClickListener(this);
            this.menuView.setOnClickListener(this);
        }

        @Override
        public void onBind(GiftItem item) {
            // The sender's photo loads only for a known, non-anonymous sender with a photo.
            // Otherwise the image is cleared and the anonymous background is shown.
            if (!(item.fromUser == null || TextUtils.isEmpty(item.fromUser.photo) || item.isAnonymous())) {
                VKImageViewLoadingKt.load(this.photoView, item.fromUser.photo);
                this.photoView.setBackground(null);
            } else {
                this.photoView.setImageDrawable(null);
                this.photoView.setBackgroundResource(R.drawable.anonymous_photo_background);
            }
            if (item.gift != null) {
                VKImageViewLoadingKt.load(this.thumbView, item.gift.thumb);
            }
            // Despite the name, the text shown in the gift_price view is item.date formatted by
            // Formatters after truncation to int.
            String price = Formatters.format((int) item.date, AppContextHolder.context.getResources());
            this.nameView.setText((item.fromUser == null || item.isAnonymous()) ? getString(R.string.anonymous_sender) : item.fromUser.fullName);
            this.priceView.setText(price);
            this.messageView.setText(EmojiManager.getInstance().process(LinkParserBridge.get().getParser().parse(item.message)));
            // Visibility 0 is VISIBLE and 8 is GONE. The tag shows only for private gifts on the
            // current user's own list, reading "anonymous" or "private".
            this.tagView.setVisibility((item.isPrivate() && Session.isMe(ProfileGiftsFragment.this.userId)) ? 0 : 8);
            this.tagView.setText(item.isAnonymous() ? R.string.gift_anonymous : R.string.gift_private);
            TextView textView = this.messageView;
            // The message view is hidden only when the message is empty and the tag is also
            // hidden.
            int i = (TextUtils.isEmpty(item.message) && this.tagView.getVisibility() == 8) ? 8 : 0;
            textView.setVisibility(i);
            View view = this.menuView;
            // The menu button shows only when at least one popup entry will exist: the sender's
            // gifts are viewable or this is the user's own list.
            i = ((item.fromUser != null && item.fromUser.canSeeGifts) || Session.isMe(ProfileGiftsFragment.this.userId)) ? 0 : 8;
            view.setVisibility(i);
        }

        @Override
        public void onClick() {
            // A whole-row click is handled as a click on itemView.
            onClick(this.itemView);
        }

        @Override
        public void onClick(View v) {
            // Null items and anonymous gifts ignore every click, including the menu button.
            if (getItem() != null && !((GiftItem) getItem()).isAnonymous()) {
                if (v == this.menuView) {
                    PopupMenu popup = new PopupMenu(ProfileGiftsFragment.this.getActivity(), v);
                    if (((GiftItem) getItem()).fromUser != null && ((GiftItem) getItem()).fromUser.canSeeGifts) {
                        popup.getMenu().add(0, R.string.user_gifts, 0, getFormattedString(R.string.user_gifts, ((GiftItem) getItem()).fromUser.fullNameGen));
                    }
                    if (Session.isMe(ProfileGiftsFragment.this.userId)) {
                        popup.getMenu().add(0, R.string.delete, 0, R.string.delete);
                    }
                    popup.setOnMenuItemClickListener(this);
                    popup.show();
                } else if (((GiftItem) getItem()).fromId.getValue() == 0) {
                } else {
                    if (v == this.itemView) {
                        boolean isSend;
                        Gift g = ((GiftItem) getItem()).gift;
                        if (g == null || !g.isStickerPack()) {
                            isSend = false;
                        } else {
                            isSend = true;
                        }
                        // Because fromId 0 returned earlier, isFree here means a negative fromId.
                        // Such a sender's row opens their profile even when the gift is a sticker
                        // pack.
                        boolean isFree = ((GiftItem) getItem()).fromId.getValue() <= 0;
                        if (!isSend || isFree) {
                            ProfileGiftsFragment.this.openUserProfile(((GiftItem) getItem()).fromId);
                        } else if (g.stickerPack != null) {
                            StickersBridgeProvider.get().getRouter().openStickerPack(getContext(), g.stickerPack, GiftData.EMPTY, "gifts", false);
                        }
                    } else if (v == this.photoView || v == this.nameView) {
                        ProfileGiftsFragment.this.openUserProfile(((GiftItem) getItem()).fromId);
                    }
                }
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Menu item ids reuse the string resource ids given when the popup was built. The
            // method returns true for every item.
            int i = item.getItemId();
            if (i == R.string.user_gifts) {
                ProfileGiftsFragment.this.showGiftSender((GiftItem) getItem());
            } else if (i == R.string.delete) {
                ProfileGiftsFragment.this.confirmDeleteGift((GiftItem) getItem());
            }
            return true;
        }
    }

    /**
     * "Send in return" row bound to the same GiftItem as the gift row above it; a click opens the
     * gift catalog for that sender.
     */
    public final class ShowMoreHolder extends BaseViewHolder<GiftItem> implements UsableRecyclerView.Clickable {
        public TextView label;

        public ShowMoreHolder(ViewGroup parent) {
            super(R.layout.send_in_return_item, parent);
            this.label = (TextView) ((ViewGroup) this.itemView).getChildAt(0);
            this.label.setCompoundDrawablesWithIntrinsicBounds(new TintDrawable(getDrawable(R.drawable.ic_gift_send_back), ContextExt.getAttrColor(getContext(), R.attr.accent)), null, null, null);
        }

        @Override
        public void onBind(GiftItem item) {
            ViewGroup.LayoutParams lp;
            // Rows for gifts with no sender or a non-positive fromId collapse to height 0 instead
            // of being removed, so the 2i/2i+1 pairing of gift and return rows stays intact.
            if (item.fromUser == null || item.fromId.getValue() <= 0) {
                lp = this.itemView.getLayoutParams();
                if (lp == null) {
                    // -1 is MATCH_PARENT.
                    lp = new GridLayoutManager.LayoutParams(-1, 0);
                } else {
                    lp.height = 0;
                }
                this.itemView.setLayoutParams(lp);
                return;
            }
            lp = this.itemView.getLayoutParams();
            if (lp == null) {
                lp = new GridLayoutManager.LayoutParams(-1, Screen.dp(49.0f));
            } else {
                lp.height = Screen.dp(49.0f);
            }
            this.itemView.setLayoutParams(lp);
            String text = getString(R.string.send_gift_in_return);
            // The full label width is the text plus icon, drawable padding and horizontal padding.
            // Available width is the list width minus its padding and the divider insets. Example:
            // a 400px list with no padding and 40px insets leaves 320px, so a desired width of
            // 350px switches to the short text.
            int desiredWidth = (int) (this.label.getPaint().measureText(text) + this.label.getCompoundDrawablePadding() + this.label.getPaddingLeft() + this.label.getPaddingRight() + this.label.getCompoundDrawables()[0].getIntrinsicWidth());
            int availableWidth = ((ProfileGiftsFragment.this.list.getWidth() - ProfileGiftsFragment.this.list.getPaddingLeft()) - ProfileGiftsFragment.this.list.getPaddingRight()) - (ProfileGiftsFragment.this.itemDecoration.getLeftInset() + ProfileGiftsFragment.this.itemDecoration.getRightInset());
            TextView textView = this.label;
            if (desiredWidth > availableWidth) {
                text = getString(R.string.send_in_return_short);
            }
            textView.setText(text);
        }

        @Override
        public void onClick() {
            // Opens the catalog for the sender with the "gifts_send_in_return" referrer.
            if (getItem() != null && ((GiftItem) getItem()).fromUser != null) {
                ProfileGiftsFragment.this.openGiftsCatalogForReturn(((GiftItem) getItem()).fromUser);
            }
        }
    }

    @Override
    public GiftsAdapter createAdapter() {
        return new GiftsAdapter();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Loads only when there is no data yet, so gifts kept by an existing fragment are not
        // fetched again.
        if (this.data == null || this.data.isEmpty()) {
            loadData();
        }
    }

    public ProfileGiftsFragment() {
        super(25);
        setLayout(R.layout.fragment_profile_gifts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle. A missing "user" means the session user's own gifts.
        this.profile = (UserProfile) getArguments().getParcelable("user");
        if (this.profile == null) {
            this.userId = Session.current().getUserId();
        } else {
            this.userId = this.profile.uid;
        }
        this.placeholderDrawable = ResourceUtils.getDrawable(getContext(), R.drawable.user_placeholder);
    }

    @Override
    public int getColumnCount() {
        // One column, so each adapter position is a full-width row.
        return 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The "title" argument comes from Builder.setUserName or showGiftSender; the user's own
        // list uses the "my gifts" string instead.
        setTitle(Session.isMe(this.userId) ? getString(R.string.my_gifts) : getArguments().getString("title"));
        ImageView img = (ImageView) this.contentView.findViewById(R.id.send_gift_button);
        if (Session.current().canSendGifts()) {
            // The floating send-gift button is tinted with -1, which is opaque white as an int
            // color.
            img.setImageDrawable(new TintDrawable(ResourceUtils.getDrawable(getContext(), R.drawable.ic_gift_add), -1));
            img.setContentDescription(getString(R.string.send_gift));
            img.setOnClickListener(this);
        } else {
            // The hidden button also loses its coordinator behavior.
            img.setVisibility(8);
            ((CoordinatorLayout.LayoutParams) img.getLayoutParams()).setBehavior(null);
        }
        ((UsableRecyclerView) this.list).setDrawSelectorOnTop(true);
        ((UsableRecyclerView) this.list).setSelectorBoundsProvider(new UsableRecyclerView.SelectorBoundsProvider() {
            @Override
            public void getSelectorBounds(View view, Rect outRect) {
                // Selector bounds start as the touched row's own edges.
                RecyclerView.ViewHolder holder = ProfileGiftsFragment.this.list.getChildViewHolder(view);
                outRect.left = view.getLeft();
                outRect.right = view.getRight();
                outRect.top = view.getTop();
                outRect.bottom = view.getBottom();
                // A gift row's selector also covers the "send in return" row below it.
                if (holder instanceof GiftHolder) {
                    // The row's index is found among the laid-out children, and only the child
                    // right after it is checked for a return row. A gift row that is the last
                    // visible child keeps its own bounds.
                    for (int i = 0; i < ProfileGiftsFragment.this.list.getChildCount(); i++) {
                        View block = ProfileGiftsFragment.this.list.getChildAt(i);
                        if (block == view) {
                            block = ProfileGiftsFragment.this.list.getChildAt(i + 1);
                            if (block != null && (ProfileGiftsFragment.this.list.getChildViewHolder(block) instanceof ShowMoreHolder)) {
                                outRect.bottom = block.getBottom();
                                return;
                            }
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public CardDecoration createItemDecoration() {
        // The card decoration receives the inverse of isWide.
        CardDecoration decoration = new CardDecoration(getGridAdapter(), this.isWide ^ true);
        int padding = Screen.dp(8.0f);
        int extraPadding = 0;
        // Screens at least 924dp wide get side padding of (width - 924) / 2 dp, never less than
        // 16dp. A 1280dp screen gets 178dp and a 924dp screen gets 16dp; narrower screens get
        // none.
        if (this.screenWidthDp >= 924) {
            extraPadding = Screen.dp((float) Math.max(16, ((this.screenWidthDp - 840) - 84) / 2));
        }
        // Divider insets include the same side padding so dividers line up with the padded
        // content.
        int inset = getResources().getDimensionPixelSize(R.dimen.gift_divider_inset) + extraPadding;
        // The list gets 8dp of top padding and no bottom padding.
        this.list.setPadding(extraPadding, padding, extraPadding, 0);
        this.list.addItemDecoration(this.itemDecoration.setInsets(inset, inset));
        return decoration.setPadding(padding);
    }

    @Override
    public void requestPage(int offset, int count) {
        // The request is stored in currentRequest, and SimpleListCallback delivers each page back
        // to this fragment.
        this.currentRequest = new GiftsGetRequest(this.userId, offset, count).setCallback(new SimpleListCallback<>(this)).exec();
    }

    @Override
    public void onClick(View v) {
        // The floating button opens the catalog for the viewed profile; null means the user's own
        // gifts.
        openGiftsCatalog(this.profile);
    }

    public void openGiftsCatalog(UserProfile profile) {
        // The current user's gifts use the "gifts_own" referrer and other users use "gifts". A
        // null profile is first turned into the current user's profile.
        if (profile == null) {
            openCatalogWithReferrer(AuthBridge.get().getCurrentUser().toProfile(), "gifts_own");
        } else if (AuthBridge.get().isCurrentUser(profile.uid)) {
            openCatalogWithReferrer(profile, "gifts_own");
        } else {
            openCatalogWithReferrer(profile, "gifts");
        }
    }

    public void openGiftsCatalogForReturn(UserProfile profile) {
        openCatalogWithReferrer(profile, "gifts_send_in_return");
    }

    public final void openCatalogWithReferrer(UserProfile profile, String referrer) {
        GiftsCatalogFragment.startForProfile(getActivity(), profile, referrer);
    }

    public void openUserProfile(UserId userId) {
        ProfileOpener.Companion.forUser(userId).open(getActivity());
    }

    public void showGiftSender(GiftItem item) {
        // Opens a new ProfileGiftsFragment for the sender. fromUser is non-null here because the
        // popup adds this entry only for a known sender.
        Bundle args = new Bundle();
        args.putParcelable("user", item.fromUser);
        args.putString("title", getString(R.string.user_gifts, new Object[]{item.fromUser.fullNameGen}));
        new Navigator(ProfileGiftsFragment.class, args).open(getActivity());
    }

    public void confirmDeleteGift(GiftItem item) {
        // "No" just closes the dialog; "yes" runs DeleteGiftListener for this item.
        new VkAlertDialog.Builder(getActivity()).setDialogItem(SchemeStat.TypeDialogItem.DialogItem.GIFT_DELETE_CONFIRMATION).title(R.string.delete_gift_title).message(R.string.delete_gift_confirmation).setPositiveButton(R.string.yes, new DeleteGiftListener(this, item)).setNegativeButton(R.string.no, null).showDialog();
    }

    public static ArrayList<GiftItem> getGifts(ProfileGiftsFragment fragment) {
        // Returns the fragment's live data list, not a copy, so DeleteGiftCallback removes the
        // gift from it in place before updateList.
        return fragment.data;
    }

    /**
     * Fills the "user" and "title" arguments that onCreate and onViewCreated read.
     */
    public static class Builder extends Navigator {
        public Builder() {
            super(ProfileGiftsFragment.class);
        }

        public Builder setUserName(String name) {
            // The title is the user_gifts string formatted with the given name.
            this.args.putCharSequence("title", AppContextHolder.context.getResources().getString(R.string.user_gifts, name));
            return this;
        }

        public Builder setUser(UserProfileGift gift) {
            this.args.putParcelable("user", gift);
            return this;
        }
    }
}
