/*
 * A rounded, themed card that shows a vertical list of mixed rows through one RecyclerView. The
 * constructor inflates the layout, looks up the header and list, and attaches a vertical
 * LinearLayoutManager with an ItemAdapter. The adapter maps each CardItem subclass to a view type
 * number in getItemViewType, builds the matching holder in onCreateViewHolder, and in
 * onBindViewHolder checks both the holder class and the item class before binding. A theme change
 * re-resolves the card background, and clicks on the error button are forwarded to a callback
 * supplied by the caller.
 */
package com.vk.profile.impl.actions.thirdparty;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.util.Screen;
import com.vk.imageloader.view.VKCircleImageView;
import com.vk.imageloader.view.VKImageView;
import com.vk.superapp.api.dto.app.WebImageSize;
import com.vk.superapp.api.dto.app.WebPhoto;
import com.vk.superapp.ui.shimmer.ShimmerFrameLayout;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import xsna.DefaultConstructorMarker;
import xsna.Drawables;
import xsna.Function0;
import xsna.Ids;
import xsna.ImageViewTint;
import xsna.Intrinsics;
import xsna.Layouts;
import xsna.ListUtils;
import xsna.ShimmerConfig;
import xsna.StringChecks;
import xsna.ThemeAttrs;
import xsna.ThemeChangeAware;
import xsna.ThemeHelper;
import xsna.Unit;
import xsna.ViewUtils;

public final class VKProfileCard extends RelativeLayout implements ThemeChangeAware {
    /**
     * Created in the field initializer, so it exists before the constructor attaches it. Its list
     * starts empty, so the card shows no rows until items are assigned.
     */
    public final ItemAdapter itemAdapter = new ItemAdapter();
    public final View headerView;
    public final RecyclerView recyclerView;

    public VKProfileCard(Context context, AttributeSet attributeSet) {
        // Mask 4 selects the default style of 0 and keeps the given attributes.
        this(context, attributeSet, 0, 4, null);
    }

    public VKProfileCard(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // The layout is inflated with this view as its root, so its children sit directly under
        // the card; the findViewById calls below depend on this having run first.
        View.inflate(context, Layouts.vk_profile_card, this);
        this.headerView = findViewById(Ids.header);
        // Rounds the card's corners with a 16dp radius.
        ViewUtils.setRoundedCorners(this, Screen.dpFloat(16.0f), false, false, 6, null);
        this.recyclerView = (RecyclerView) findViewById(Ids.recycler);
        // A theme color is set first, and the card_background drawable set at the end of the
        // constructor then becomes the background in its place.
        setBackgroundColor(ThemeHelper.getColor(ThemeAttrs.card_background));
        // 1 is the vertical orientation and false keeps the normal item order, so rows stack top
        // to bottom.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        this.recyclerView.setAdapter(this.itemAdapter);
        int padding = Screen.dp(8);
        // 8dp on every side plus 12dp more at the bottom, giving 8dp on the left, top and right
        // and 20dp at the bottom.
        setPadding(padding, padding, padding, padding + Screen.dp(12));
        setBackground(ThemeHelper.getDrawable(context, Drawables.card_background));
    }

    public VKProfileCard(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * Called from the click lambda. The clicked View is ignored, and only the callback runs.
     */
    public static final void invokeCallback(Function0 callback, View view) {
        callback.invoke();
    }

    @Override
    public void onThemeChanged() {
        // The drawable is looked up again through the current context, so the card takes the
        // colors of the new theme.
        setBackground(ThemeHelper.getDrawable(getContext(), Drawables.card_background));
    }

    public final void setOnErrorClickListener(final Function0<Unit> callback) {
        // Each call installs a new listener on the error button and replaces the previous one.
        findViewById(Ids.error_button).setOnClickListener(view -> invokeCallback(callback, view));
    }

    /**
     * A row with a small image and a line of text, both tinted with the theme's avatar_tint color.
     */
    public static final class AvatarViewHolder extends ItemViewHolder<CardItem.AvatarItem> {
        public static final Companion COMPANION = new Companion(null);
        public static final int AVATAR_SIZE = Screen.dp(20);
        public final VKImageView imageView;
        public final TextView textView;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        public AvatarViewHolder(ViewGroup viewGroup) {
            super(viewGroup, Layouts.profile_card_avatar, null);
            this.imageView = (VKImageView) this.itemView.findViewById(Ids.avatar_image);
            this.textView = (TextView) this.itemView.findViewById(Ids.avatar_text);
        }

        public void bindItem(CardItem.AvatarItem avatarItem) {
            Integer iconRes = avatarItem.getIconRes();
            // An icon resource wins over the photo. The photo is only looked at when iconRes is
            // null.
            if (iconRes != null) {
                this.imageView.setImageResource(iconRes.intValue());
            } else {
                WebPhoto photo = avatarItem.getPhoto();
                if (photo != null) {
                    // Asks the photo for an image size suited to 20dp. If no size or no non-blank
                    // URL comes back, nothing is loaded and the view keeps its current image.
                    WebImageSize imageSize = photo.findSize(AVATAR_SIZE);
                    String url = imageSize != null ? imageSize.getUrl() : null;
                    if (!(url == null || StringChecks.isBlank(url))) {
                        this.imageView.load(url);
                    }
                }
            }
            // One attribute colors both the text and the image's color filter, so icon resources
            // and loaded photos get the same tint.
            int colorAttr = ThemeAttrs.avatar_tint;
            this.textView.setTextColor(ThemeHelper.getColor(colorAttr));
            this.imageView.setColorFilter(ThemeHelper.getColor(colorAttr));
            this.textView.setText(avatarItem.getText());
        }
    }

    /**
     * A placeholder row whose shimmer is configured once, when the holder is created, and whose
     * width comes from the item on each bind.
     */
    public static final class SpacerViewHolder extends ItemViewHolder<CardItem.SpacerItem> {
        public static final Companion COMPANION = new Companion(null);
        public final ShimmerFrameLayout shimmerLayout;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        public SpacerViewHolder(ViewGroup viewGroup) {
            super(viewGroup, Layouts.profile_card_spacer, null);
            ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) this.itemView.findViewById(Ids.shimmer);
            ShimmerConfig.INSTANCE.setup(shimmerFrameLayout);
            this.shimmerLayout = shimmerFrameLayout;
        }

        public void bindItem(CardItem.SpacerItem spacerItem) {
            // The item's visibility value is passed as the layout width of the placeholder view,
            // so each spacer row can have its own width.
            ViewUtils.setLayoutWidth(this.itemView.findViewById(Ids.shimmer_placeholder), spacerItem.getVisibility());
            // Started on every bind, so a recycled holder animates again.
            this.shimmerLayout.startShimmer();
        }
    }

    /**
     * Base of the row models. Each subclass maps to exactly one view type number in
     * getItemViewType.
     */
    public abstract static class CardItem {

        public static final class AvatarItem extends CardItem {
            /**
             * Optional drawable resource. When it is set, it is shown instead of the photo.
             */
            public Integer iconRes;
            public String text;
            public WebPhoto photo;

            public AvatarItem() {
                super(null);
            }

            public final Integer getIconRes() {
                return this.iconRes;
            }

            public final String getText() {
                return this.text;
            }

            public final WebPhoto getPhoto() {
                return this.photo;
            }
        }

        public static final class SpacerItem extends CardItem {
            /**
             * Used by SpacerViewHolder as the placeholder's layout width.
             */
            public int visibility;

            public SpacerItem() {
                super(null);
            }

            public final int getVisibility() {
                return this.visibility;
            }
        }

        public static final class ShimmerItem extends CardItem {
            /**
             * getItemViewType matches this row by equality with INSTANCE. ShimmerItem does not
             * override equals, so a freshly constructed ShimmerItem matches nothing and makes
             * getItemViewType throw.
             */
            public static final ShimmerItem INSTANCE = new ShimmerItem();

            public ShimmerItem() {
                super(null);
            }
        }

        public static final class EmptyItem extends CardItem {
            public EmptyItem() {
                super(null);
            }

            public final EmptyMarker getMarker() {
                return null;
            }
        }

        public static final class IconTextItem extends CardItem {
            /**
             * Drawable resource for the tinted icon. photo, when present, is shown in a separate
             * circular avatar.
             */
            public int resId;
            public String text;
            public WebPhoto photo;

            public IconTextItem() {
                super(null);
            }

            public final int getResId() {
                return this.resId;
            }

            public final String getText() {
                return this.text;
            }

            public final WebPhoto getPhoto() {
                return this.photo;
            }
        }

        public CardItem() {
        }

        public CardItem(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final class LoadingItem extends CardItem {
            /**
             * Matched by equality with INSTANCE in the same way as ShimmerItem, so loading rows
             * must use this shared object.
             */
            public static final LoadingItem INSTANCE = new LoadingItem();

            public LoadingItem() {
                super(null);
            }
        }
    }

    public static final class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder<?>> {
        /**
         * Positions passed to the adapter callbacks index straight into this list, and
         * getItemCount reports its size.
         */
        public List<? extends CardItem> items = ListUtils.emptyList();

        @Override
        public void onBindViewHolder(ItemViewHolder<?> itemViewHolder, int i) {
            CardItem cardItem = null;
            CardItem cardItem2 = null;
            CardItem cardItem3 = null;
            CardItem cardItem4 = null;
            CardItem cardItem5 = null;
            CardItem cardItem6 = null;
            // Each branch checks the holder class first and then casts the item only if its class
            // matches. On a mismatch the local stays null and nothing is bound. For example, an
            // AvatarViewHolder at a position that now holds a SpacerItem is left showing what it
            // had before.
            if (itemViewHolder instanceof AvatarViewHolder) {
                CardItem cardItem7 = this.items.get(i);
                if (cardItem7 instanceof CardItem.AvatarItem) {
                    cardItem6 = cardItem7;
                }
                CardItem.AvatarItem avatarItem = (CardItem.AvatarItem) cardItem6;
                if (avatarItem != null) {
                    ((AvatarViewHolder) itemViewHolder).bindItem(avatarItem);
                }
            } else if (itemViewHolder instanceof EmptyViewHolder) {
                CardItem cardItem8 = this.items.get(i);
                if (cardItem8 instanceof CardItem.EmptyItem) {
                    cardItem5 = cardItem8;
                }
                CardItem.EmptyItem emptyItem = (CardItem.EmptyItem) cardItem5;
                if (emptyItem != null) {
                    ((EmptyViewHolder) itemViewHolder).bindItem(emptyItem);
                }
            } else if (itemViewHolder instanceof IconTextViewHolder) {
                CardItem cardItem9 = this.items.get(i);
                if (cardItem9 instanceof CardItem.IconTextItem) {
                    cardItem4 = cardItem9;
                }
                CardItem.IconTextItem iconTextItem = (CardItem.IconTextItem) cardItem4;
                if (iconTextItem != null) {
                    ((IconTextViewHolder) itemViewHolder).bindItem(iconTextItem);
                }
            } else if (itemViewHolder instanceof SpacerViewHolder) {
                CardItem cardItem10 = this.items.get(i);
                if (cardItem10 instanceof CardItem.SpacerItem) {
                    cardItem3 = cardItem10;
                }
                CardItem.SpacerItem spacerItem = (CardItem.SpacerItem) cardItem3;
                if (spacerItem != null) {
                    ((SpacerViewHolder) itemViewHolder).bindItem(spacerItem);
                }
            } else if (itemViewHolder instanceof ShimmerViewHolder) {
                CardItem cardItem11 = this.items.get(i);
                if (cardItem11 instanceof CardItem.ShimmerItem) {
                    cardItem2 = cardItem11;
                }
                CardItem.ShimmerItem shimmerItem = (CardItem.ShimmerItem) cardItem2;
                if (shimmerItem != null) {
                    ((ShimmerViewHolder) itemViewHolder).onBind(shimmerItem);
                }
            } else if (itemViewHolder instanceof LoadingViewHolder) {
                CardItem cardItem12 = this.items.get(i);
                if (cardItem12 instanceof CardItem.LoadingItem) {
                    cardItem = cardItem12;
                }
                CardItem.LoadingItem loadingItem = (CardItem.LoadingItem) cardItem;
                if (loadingItem != null) {
                    ((LoadingViewHolder) itemViewHolder).onBind(loadingItem);
                }
            }
        }

        @Override
        public ItemViewHolder<?> onCreateViewHolder(ViewGroup viewGroup, int i) {
            // These numbers must match the ones getItemViewType returns: 1 empty, 2 icon with
            // text, 3 avatar, 4 shimmer, 5 spacer, 6 loading. Any other number throws
            // IllegalStateException.
            switch (i) {
                case 1:
                    return new EmptyViewHolder(viewGroup);
                case 2:
                    return new IconTextViewHolder(viewGroup);
                case 3:
                    return new AvatarViewHolder(viewGroup);
                case 4:
                    return new ShimmerViewHolder(viewGroup);
                case 5:
                    return new SpacerViewHolder(viewGroup);
                case 6:
                    return new LoadingViewHolder(viewGroup);
                default:
                    throw new IllegalStateException("Invalid view type");
            }
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public int getItemViewType(int i) {
            // Subclasses are checked by instanceof, apart from shimmer and loading, which are
            // compared with their shared instances. Any other item, or a separately created
            // shimmer or loading item, throws NoWhenBranchMatchedException.
            CardItem cardItem = this.items.get(i);
            if (cardItem instanceof CardItem.EmptyItem) {
                return 1;
            }
            if (cardItem instanceof CardItem.IconTextItem) {
                return 2;
            }
            if (cardItem instanceof CardItem.AvatarItem) {
                return 3;
            }
            if (Intrinsics.areEqual(cardItem, CardItem.ShimmerItem.INSTANCE)) {
                return 4;
            }
            if (cardItem instanceof CardItem.SpacerItem) {
                return 5;
            }
            if (Intrinsics.areEqual(cardItem, CardItem.LoadingItem.INSTANCE)) {
                return 6;
            }
            throw new NoWhenBranchMatchedException();
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    /**
     * Base holder that inflates a given layout resource for one row type.
     */
    public abstract static class ItemViewHolder<T> extends RecyclerView.ViewHolder {
        /**
         * A no-op by default. Holders that show data define bindItem, and the adapter calls it
         * directly after its type checks.
         */
        public void onBind(T t) {
        }

        public ItemViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent so layout params resolve, but not attached, because
            // RecyclerView adds holder views itself.
            super(LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup, false));
        }

        public ItemViewHolder(ViewGroup viewGroup, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this(viewGroup, i);
        }
    }

    /**
     * Holder for the empty state, with a 56dp circular avatar and title and subtitle text views.
     */
    public static final class EmptyViewHolder extends ItemViewHolder<CardItem.EmptyItem> {
        public static final Companion COMPANION = new Companion(null);
        public static final int AVATAR_SIZE = Screen.dp(56);
        public final VKCircleImageView avatarView;
        public final TextView subtitleView;
        public final TextView titleView;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        public EmptyViewHolder(ViewGroup viewGroup) {
            super(viewGroup, Layouts.profile_card_empty, null);
            this.avatarView = (VKCircleImageView) this.itemView.findViewById(Ids.empty_avatar);
            this.titleView = (TextView) this.itemView.findViewById(Ids.empty_title);
            this.subtitleView = (TextView) this.itemView.findViewById(Ids.empty_subtitle);
        }

        public void bindItem(CardItem.EmptyItem emptyItem) {
            emptyItem.getMarker();
            throw null;
        }
    }

    /**
     * A row with a tinted icon, a title and an optional circular avatar loaded from a photo at a
     * size suited to 24dp.
     */
    public static final class IconTextViewHolder extends ItemViewHolder<CardItem.IconTextItem> {
        public static final Companion COMPANION = new Companion(null);
        public static final int ICON_SIZE = Screen.dp(24);
        public final VKCircleImageView avatarView;
        public final ImageView iconView;
        public final TextView titleView;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        public IconTextViewHolder(ViewGroup viewGroup) {
            super(viewGroup, Layouts.profile_card_icon_text, null);
            this.iconView = (ImageView) this.itemView.findViewById(Ids.icon_text_icon);
            this.titleView = (TextView) this.itemView.findViewById(Ids.icon_text_title);
            this.avatarView = (VKCircleImageView) this.itemView.findViewById(Ids.icon_text_avatar);
        }

        public void bindItem(CardItem.IconTextItem iconTextItem) {
            // Visibility follows whether a photo exists, so a recycled row without a photo hides
            // the avatar it showed before.
            ViewUtils.setVisible(this.avatarView, iconTextItem.getPhoto() != null);
            WebPhoto photo = iconTextItem.getPhoto();
            if (photo != null) {
                WebImageSize imageSize = photo.findSize(ICON_SIZE);
                String url = imageSize != null ? imageSize.getUrl() : null;
                // A missing size or a blank URL skips the load, and the avatar keeps its current
                // image.
                if (!(url == null || StringChecks.isBlank(url))) {
                    this.avatarView.load(url);
                }
            }
            this.titleView.setText(iconTextItem.getText());
            this.titleView.setTextColor(ThemeHelper.getColor(ThemeAttrs.text_primary));
            // The tint is applied as a ColorStateList, so the resource set on the next line is
            // drawn in the theme's icon color.
            ImageViewTint.setImageTint(this.iconView, ColorStateList.valueOf(ThemeHelper.getColor(ThemeAttrs.icon_tint)));
            this.iconView.setImageResource(iconTextItem.getResId());
        }
    }

    public static final class LoadingViewHolder extends ItemViewHolder<CardItem.LoadingItem> {
        public static final Companion COMPANION = new Companion(null);

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        /**
         * Only inflates a fixed loading layout; no per-item data is bound.
         */
        public LoadingViewHolder(ViewGroup viewGroup) {
            super(viewGroup, Layouts.profile_card_loading, null);
        }
    }

    public static final class ShimmerViewHolder extends ItemViewHolder<CardItem.ShimmerItem> {
        public static final Companion COMPANION = new Companion(null);

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        /**
         * The shimmer is configured and started once, here. The adapter's bind does nothing for
         * this holder, so the animation runs from creation on.
         */
        public ShimmerViewHolder(ViewGroup viewGroup) {
            super(viewGroup, Layouts.profile_card_shimmer, null);
            ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) this.itemView.findViewById(Ids.shimmer);
            ShimmerConfig.INSTANCE.setup(shimmerFrameLayout);
            shimmerFrameLayout.startShimmer();
        }
    }

    public static final class EmptyMarker {
    }
}
