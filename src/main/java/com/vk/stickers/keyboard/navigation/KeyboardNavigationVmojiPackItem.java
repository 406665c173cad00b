/*
 * Immutable value for one vmoji pack entry in the keyboard navigation strip, holding the pack, its
 * preview images, layout flags, selection and unseen state, and the selection animation direction.
 * Changes never mutate an item: withSelected and withHasNotViewed each build a new instance
 * through copyWithDefaults$default, whose bitmask keeps every field except the one being changed.
 * equals and hashCode cover all nine fields, so two items built from equal values compare equal
 * and hash alike.
 */
package com.vk.stickers.keyboard.navigation;

import com.vk.dto.common.NotificationImage;
import com.vk.dto.stickers.PromoColor;
import com.vk.dto.stickers.StickerStockItem;

import xsna.PackNavigationItem;
import common.KeyboardNavigationItem;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class KeyboardNavigationVmojiPackItem extends PackNavigationItem {
    public final StickerStockItem pack;
    /**
     * May be null; equals and hashCode both handle a null value.
     */
    public final NotificationImage previews;
    public final boolean isExpanded;
    public final boolean isFirstVmoji;
    public final boolean isLastVmoji;
    public final boolean hasNotViewed;
    public final boolean selected;
    /**
     * Read with == in equals and hashed without a null check, so hashCode needs a non-null value
     * here.
     */
    public final AnimationState selectionAnimationState;
    /**
     * May be null, in which case it adds 0 to hashCode.
     */
    public final PromoColor promoDotColor;

    public KeyboardNavigationVmojiPackItem(StickerStockItem stickerStockItem, NotificationImage notificationImage, boolean isExpanded, boolean isFirstVmoji, boolean isLastVmoji, boolean hasNotViewed, boolean selected, AnimationState animationState, PromoColor promoColor) {
        this.pack = stickerStockItem;
        this.previews = notificationImage;
        this.isExpanded = isExpanded;
        this.isFirstVmoji = isFirstVmoji;
        this.isLastVmoji = isLastVmoji;
        this.hasNotViewed = hasNotViewed;
        this.selected = selected;
        this.selectionAnimationState = animationState;
        this.promoDotColor = promoColor;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public KeyboardNavigationVmojiPackItem(StickerStockItem stickerStockItem, NotificationImage notificationImage, boolean isExpanded, boolean isFirstVmoji, boolean isLastVmoji, boolean hasNotViewed, boolean selected, AnimationState animationState, PromoColor promoColor, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bits 8 through 128 are checked, so pack, previews, isExpanded and promoColor always
        // pass through unchanged; for example, mask 24 forces both isFirstVmoji and isLastVmoji to
        // false.
        this(stickerStockItem, notificationImage, isExpanded, (mask & 8) != 0 ? false : isFirstVmoji, (mask & 16) != 0 ? false : isLastVmoji, (mask & 32) != 0 ? false : hasNotViewed, (mask & 64) != 0 ? false : selected, (mask & 128) != 0 ? AnimationState.NONE : animationState, promoColor);
    }

    // Each set bit of mask keeps the current value of the matching argument.
    public static KeyboardNavigationVmojiPackItem copyWithDefaults$default(KeyboardNavigationVmojiPackItem keyboardNavigationVmojiPackItem, StickerStockItem stickerStockItem, NotificationImage notificationImage, boolean isExpanded, boolean isFirstVmoji, boolean isLastVmoji, boolean hasNotViewed, boolean selected, AnimationState animationState, PromoColor promoColor, int mask, Object obj) {
        // Bits follow argument order, 1 for pack up to 256 for promoColor, and a set bit reads the
        // field from the source item, so the caller's null or false placeholders for those
        // arguments are ignored.
        return keyboardNavigationVmojiPackItem.copy((mask & 1) != 0 ? keyboardNavigationVmojiPackItem.getPack() : stickerStockItem, (mask & 2) != 0 ? keyboardNavigationVmojiPackItem.previews : notificationImage, (mask & 4) != 0 ? keyboardNavigationVmojiPackItem.isExpanded : isExpanded, (mask & 8) != 0 ? keyboardNavigationVmojiPackItem.isFirstVmoji : isFirstVmoji, (mask & 16) != 0 ? keyboardNavigationVmojiPackItem.isLastVmoji : isLastVmoji, (mask & 32) != 0 ? keyboardNavigationVmojiPackItem.hasNotViewed() : hasNotViewed, (mask & 64) != 0 ? keyboardNavigationVmojiPackItem.isSelected() : selected, (mask & 128) != 0 ? keyboardNavigationVmojiPackItem.selectionAnimationState : animationState, (mask & 256) != 0 ? keyboardNavigationVmojiPackItem.promoDotColor : promoColor);
    }

    @Override
    public KeyboardNavigationItem withSelected(boolean selected) {
        // 447 is 511 with only bit 64 cleared, so every field is kept from this item except
        // selected, which takes the argument.
        return copyWithDefaults$default(this, null, null, false, false, false, false, selected, null, null, 447, null);
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public PackNavigationItem withHasNotViewed(boolean hasNotViewed) {
        // 479 is 511 with only bit 32 cleared, so only hasNotViewed takes the argument and every
        // other field is kept.
        return copyWithDefaults$default(this, null, null, false, false, false, hasNotViewed, false, null, null, 479, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof KeyboardNavigationVmojiPackItem)) {
                return false;
            }
            KeyboardNavigationVmojiPackItem keyboardNavigationVmojiPackItem = (KeyboardNavigationVmojiPackItem) obj;
            // Pack and previews use a null-safe equality check, while the booleans and the two
            // enum-like fields are compared with ==.
            return Intrinsics.areEqual(getPack(), keyboardNavigationVmojiPackItem.getPack()) && Intrinsics.areEqual(this.previews, keyboardNavigationVmojiPackItem.previews) && this.isExpanded == keyboardNavigationVmojiPackItem.isExpanded && this.isFirstVmoji == keyboardNavigationVmojiPackItem.isFirstVmoji && this.isLastVmoji == keyboardNavigationVmojiPackItem.isLastVmoji && hasNotViewed() == keyboardNavigationVmojiPackItem.hasNotViewed() && isSelected() == keyboardNavigationVmojiPackItem.isSelected() && this.selectionAnimationState == keyboardNavigationVmojiPackItem.selectionAnimationState && this.promoDotColor == keyboardNavigationVmojiPackItem.promoDotColor;
        }
        return true;
    }

    @Override
    public boolean hasNotViewed() {
        return this.hasNotViewed;
    }

    @Override
    public StickerStockItem getPack() {
        return this.pack;
    }

    /**
     * The new instance holds the given references as passed, so pack, previews and promoColor are
     * shared with the caller rather than duplicated.
     */
    public final KeyboardNavigationVmojiPackItem copy(StickerStockItem stickerStockItem, NotificationImage notificationImage, boolean isExpanded, boolean isFirstVmoji, boolean isLastVmoji, boolean hasNotViewed, boolean selected, AnimationState animationState, PromoColor promoColor) {
        return new KeyboardNavigationVmojiPackItem(stickerStockItem, notificationImage, isExpanded, isFirstVmoji, isLastVmoji, hasNotViewed, selected, animationState, promoColor);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running total by 31 before adding the next field, with true
        // counting as 1 and false as 0; pack is dereferenced directly, so it must not be null.
        int hashCode = ((((getPack().hashCode() * 31) + (this.previews == null ? 0 : this.previews.hashCode())) * 31) + (this.isExpanded ? 1 : 0)) * 31;
        int i4 = (((hashCode + (this.isFirstVmoji ? 1 : 0)) * 31) + (this.isLastVmoji ? 1 : 0)) * 31;
        int i7 = (i4 + (hasNotViewed() ? 1 : 0)) * 31;
        int hashCode2 = (((i7 + (isSelected() ? 1 : 0)) * 31) + this.selectionAnimationState.hashCode()) * 31;
        PromoColor promoColor = this.promoDotColor;
        return hashCode2 + (promoColor != null ? promoColor.hashCode() : 0);
    }

    public final NotificationImage getPreviews() {
        return this.previews;
    }

    public final PromoColor getPromoDotColor() {
        return this.promoDotColor;
    }

    public final boolean isExpanded() {
        return this.isExpanded;
    }

    public final boolean isFirstVmoji() {
        return this.isFirstVmoji;
    }

    public final boolean isLastVmoji() {
        return this.isLastVmoji;
    }

    @Override
    public String toString() {
        return "KeyboardNavigationVmojiPackItem(pack=" + getPack() + ", previews=" + this.previews + ", isExpanded=" + this.isExpanded + ", isFirstVmoji=" + this.isFirstVmoji + ", isLastVmoji=" + this.isLastVmoji + ", hasNotViewed=" + hasNotViewed() + ", selected=" + isSelected() + ", selectionAnimationState=" + this.selectionAnimationState + ", promoDotColor=" + this.promoDotColor + ")";
    }

    /**
     * Direction of the selection animation, with NONE as the value used when the mask constructor
     * applies defaults.
     */
    public enum AnimationState {
        NONE,
        FORWARD,
        BACKWARD;

        AnimationState() {
        }

        public static final AnimationState[] getAll() {
            // Builds a new array on each call, in declaration order.
            return new AnimationState[]{NONE, FORWARD, BACKWARD};
        }
    }
}
