/*
 * Models the rows of a settings list, each tied to a SettingsItemsId whose numeric id becomes the
 * row's identity through getItemId. SettingsLabelItem is a value type: equals, hashCode and
 * toString cover all eight of its fields, and copy and copyWithDefaults build changed copies
 * without mutation. LoadingItem is a shared placeholder with the LOADING id. NameItem carries the
 * account info and an AccountType with the NAME id. Neither of those two overrides equals, so each
 * compares by reference.
 */
package com.vk.im.ui.components.account.main.vc.adapter.items;

import com.vk.im.engine.models.account.AccountInfo;

import com.vk.im.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import xsna.IdentifiableItem;

public abstract class SettingsItem implements IdentifiableItem {

    public enum AccountType {
        NORMAL, EDU;

        /**
         * Builds a new array on each call, so callers may modify the result without affecting
         * later calls.
         */
        public static final AccountType[] all() {
            return new AccountType[]{NORMAL, EDU};
        }
    }

    public static final class SettingsLabelItem extends SettingsItem {
        public final SettingsItemsId id;
        public final int iconRes;
        public final int title;
        public final int iconTint;
        public final int unreadCount;
        public final int section;
        public final boolean sectionStart;
        public final boolean sectionEnd;

        /**
         * Also passes the id to the base constructor, so the base itemsId field and this class's
         * id field hold the same value.
         */
        public SettingsLabelItem(SettingsItemsId settingsItemsId, int i, int i2, int i3, int i4, int i5, boolean z, boolean z2) {
            super(settingsItemsId, null);
            this.id = settingsItemsId;
            this.iconRes = i;
            this.title = i2;
            this.iconTint = i3;
            this.unreadCount = i4;
            this.section = i5;
            this.sectionStart = z;
            this.sectionEnd = z2;
        }

        /**
         * Constructor that fills in defaults. Each set bit in i6 replaces one argument: 8 gives
         * iconTint R.attr.im_tint_settings_icon, 16 gives unreadCount 0, 32 gives section -1, and 64 and
         * 128 give false. For example, a mask of 248 keeps only the id, iconRes and title
         * arguments. Bits 1, 2 and 4 are not checked, so those three are always taken as passed.
         */
        public SettingsLabelItem(SettingsItemsId settingsItemsId, int i, int i2, int i3, int i4, int i5, boolean z, boolean z2, int i6, DefaultConstructorMarker defaultConstructorMarker) {
            this(settingsItemsId, i, i2, (i6 & 8) != 0 ? R.attr.im_tint_settings_icon : i3, (i6 & 16) != 0 ? 0 : i4, (i6 & 32) != 0 ? -1 : i5, (i6 & 64) != 0 ? false : z, (i6 & 128) != 0 ? false : z2);
        }

        /**
         * Each set bit in i6 keeps the existing field rather than the argument: bit 1 keeps the
         * id, 2 iconRes, 4 title, 8 iconTint, 16 unreadCount, 32 section, 64 sectionStart and 128
         * sectionEnd. For example, a mask of 239 (every bit but 16) keeps all fields and takes
         * only i4 as the new unreadCount.
         */
        public static SettingsLabelItem copyWithDefaults(SettingsLabelItem settingsLabelItem, SettingsItemsId settingsItemsId, int i, int i2, int i3, int i4, int i5, boolean z, boolean z2, int i6, Object obj) {
            return settingsLabelItem.copy((i6 & 1) != 0 ? settingsLabelItem.getItemsId() : settingsItemsId, (i6 & 2) != 0 ? settingsLabelItem.iconRes : i, (i6 & 4) != 0 ? settingsLabelItem.title : i2, (i6 & 8) != 0 ? settingsLabelItem.iconTint : i3, (i6 & 16) != 0 ? settingsLabelItem.unreadCount : i4, (i6 & 32) != 0 ? settingsLabelItem.section : i5, (i6 & 64) != 0 ? settingsLabelItem.sectionStart : z, (i6 & 128) != 0 ? settingsLabelItem.sectionEnd : z2);
        }

        /**
         * Overrides the base getter so that getItemId, equals, hashCode and toString read this
         * class's own id field.
         */
        @Override
        public SettingsItemsId getItemsId() {
            return this.id;
        }

        public final SettingsLabelItem copy(SettingsItemsId settingsItemsId, int i, int i2, int i3, int i4, int i5, boolean z, boolean z2) {
            return new SettingsLabelItem(settingsItemsId, i, i2, i3, i4, i5, z, z2);
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SettingsLabelItem)) {
                return false;
            }
            SettingsLabelItem settingsLabelItem = (SettingsLabelItem) obj;
            // Ids are compared with !=, so they must be the same instance; every other field is a
            // primitive compared by value.
            if (getItemsId() != settingsLabelItem.getItemsId() || this.iconRes != settingsLabelItem.iconRes || this.title != settingsLabelItem.title || this.iconTint != settingsLabelItem.iconTint || this.unreadCount != settingsLabelItem.unreadCount || this.section != settingsLabelItem.section || this.sectionStart != settingsLabelItem.sectionStart || this.sectionEnd != settingsLabelItem.sectionEnd) {
                return false;
            }
            return true;
        }

        public final int getIconRes() {
            return this.iconRes;
        }

        public final int getIconTint() {
            return this.iconTint;
        }

        public final int getSection() {
            return this.section;
        }

        public int hashCode() {
            // Folds the same eight fields that equals checks with the usual multiplier 31,
            // counting booleans as 1 or 0, so equal items hash alike. A null id would throw here.
            return ((((((getItemsId().hashCode() * 31 + Integer.hashCode(this.iconRes)) * 31 + Integer.hashCode(this.title)) * 31 + Integer.hashCode(this.iconTint)) * 31 + Integer.hashCode(this.unreadCount)) * 31 + Integer.hashCode(this.section)) * 31 + (this.sectionStart ? 1 : 0)) * 31 + (this.sectionEnd ? 1 : 0);
        }

        public final boolean getSectionEnd() {
            return this.sectionEnd;
        }

        public final boolean getSectionStart() {
            return this.sectionStart;
        }

        public final int getTitle() {
            return this.title;
        }

        public final int getUnreadCount() {
            return this.unreadCount;
        }

        public String toString() {
            return "SettingsLabelItem(id=" + getItemsId() + ", iconRes=" + this.iconRes + ", title=" + this.title + ", iconTint=" + this.iconTint + ", unreadCount=" + this.unreadCount + ", section=" + this.section + ", sectionStart=" + this.sectionStart + ", sectionEnd=" + this.sectionEnd + ')';
        }
    }

    public static final class LoadingItem extends SettingsItem {
        public static final LoadingItem INSTANCE;

        static {
            LoadingItem loadingItem = new LoadingItem();
            INSTANCE = loadingItem;
        }

        /**
         * The constructor is public, so further instances can be made, and since equals is not
         * overridden those compare unequal to INSTANCE.
         */
        public LoadingItem() {
            super(SettingsItemsId.LOADING, null);
        }
    }

    public static final class NameItem extends SettingsItem {
        public final AccountInfo accountInfo;
        public final AccountType accountType;

        public NameItem(AccountInfo accountInfo, AccountType accountType) {
            super(SettingsItemsId.NAME, null);
            this.accountInfo = accountInfo;
            this.accountType = accountType;
        }

        public final AccountInfo getAccountInfo() {
            return this.accountInfo;
        }

        public final AccountType getAccountType() {
            return this.accountType;
        }
    }

    public SettingsItem(SettingsItemsId settingsItemsId) {
        this.itemsId = settingsItemsId;
    }

    /**
     * Takes an unused marker argument and delegates, so subclasses can call it with null.
     */
    public SettingsItem(SettingsItemsId settingsItemsId, DefaultConstructorMarker defaultConstructorMarker) {
        this(settingsItemsId);
    }

    public SettingsItemsId getItemsId() {
        return this.itemsId;
    }

    /**
     * Boxes the numeric id of whatever getItemsId returns, which for SettingsLabelItem is its
     * overridden id.
     */
    public Integer getItemId() {
        return Integer.valueOf(getItemsId().getId());
    }

    public final SettingsItemsId itemsId;
}
