/*
 * Defines the kinds of rows in a chat profile list, each a fixed numeric id (0 to 14, skipping 4)
 * with a title, a left icon, an optional right icon, and hint and accent flags. Subclasses pick
 * these values, from a Context, a Dialog, a relationship code or a global UI setting, and pass
 * them through a bit-mask constructor that fills in defaults. Only UgcItem overrides equals and
 * hashCode; every other row compares by reference.
 */
package com.vk.im.ui.components.chat_profile;

import android.content.Context;

import com.vk.dto.user.SocialButtonType;
import com.vk.im.engine.models.dialogs.Dialog;
import com.vk.im.engine.models.users.User;

import kotlin.NoWhenBranchMatchedException;

import com.vk.im.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import xsna.ImBridgeProvider;
import xsna.ProfileListEntry;

public abstract class ChatProfileListItem implements ProfileListEntry {
    public final int id;
    public final CharSequence title;
    public final int iconRes;
    public final Integer iconRightRes;
    public final boolean canShowHint;
    public final boolean accent;

    public ChatProfileListItem(int i, CharSequence charSequence, int i2, Integer num, boolean z, boolean z2, DefaultConstructorMarker defaultConstructorMarker) {
        this(i, charSequence, i2, num, z, z2);
    }

    public static final class ActionItem extends ChatProfileListItem {
        public ActionItem(Context context) {
            // Mask 56 covers bits 8, 16 and 32, so the right icon becomes null and both flags
            // false; the same holds for the other rows that pass 56.
            super(9, context.getText(R.string.vkim_chat_profile_action_title), R.drawable.vkim_chat_profile_action_icon, null, false, false, 56, null);
        }
    }

    public static final class ActionTwoItem extends ChatProfileListItem {
        public ActionTwoItem(Context context) {
            super(10, context.getText(R.string.vkim_chat_profile_action_two_title), R.drawable.vkim_chat_profile_action_icon, null, false, false, 56, null);
        }
    }

    public static final class ContactItem extends ChatProfileListItem {
        public final String contact;

        public ContactItem(Context context, String str, boolean z) {
            // Mask 16 resets only canShowHint, so the link right icon and accent true are kept;
            // the boolean chooses between the alternate contact icon and the link icon.
            super(12, str, z ? R.drawable.vkim_chat_profile_contact_alt_icon : R.drawable.vkim_chat_profile_link_icon, Integer.valueOf(R.drawable.vkim_chat_profile_link_icon), false, true, 16, null);
            this.contact = str;
        }
    }

    public static final class DialogItem extends ChatProfileListItem {
        public DialogItem(Context context, Dialog dialog, boolean z) {
            // The boolean sets both the accent icon and the accent flag, because mask 24 leaves
            // accent as passed. A channel dialog gets the channel title, and any other dialog the
            // chat title.
            super(5, context.getString(dialog.isChannel() ? R.string.vkim_chat_profile_dialog_channel_title : R.string.vkim_chat_profile_dialog_chat_title), z ? R.drawable.vkim_chat_profile_dialog_accent_icon : R.drawable.vkim_chat_profile_dialog_icon, null, false, z, 24, null);
        }
    }

    public static final class EduContactsStatus extends ChatProfileListItem {

        public enum Status {
            CONTACT, ADD;
            public static final Companion Companion = new Companion(null);

            public static final class Companion {
                public Companion() {
                }

                public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
                    this();
                }

                public final Status fromUser(User user) {
                    // Friend status 0 or 2 maps to ADD; any other value, for example 1 or 3, maps
                    // to CONTACT.
                    return (user.getFriendStatus() == 0 || user.getFriendStatus() == 2) ? Status.ADD : Status.CONTACT;
                }
            }

            public static final Status[] all() {
                return new Status[]{CONTACT, ADD};
            }
        }

        public EduContactsStatus(Context context, Status status) {
            // Title and icon are both chosen by status, and the row is always accented.
            super(13, context.getString(titleResFor(status)), iconResFor(status), null, false, true, 24, null);
        }

        private static int titleResFor(Status status) {
            switch (status) {
                case CONTACT:
                    return R.string.vkim_chat_profile_edu_contact_title;
                case ADD:
                    return R.string.vkim_chat_profile_edu_add_title;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        private static int iconResFor(Status status) {
            switch (status) {
                case CONTACT:
                    return R.drawable.vkim_chat_profile_contact_icon;
                case ADD:
                    return R.drawable.vkim_chat_profile_add_contact_icon;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    public static final class ExtraItem extends ChatProfileListItem {
        public ExtraItem(Context context) {
            super(8, context.getText(R.string.vkim_chat_profile_extra_title), R.drawable.vkim_chat_profile_extra_icon, null, false, false, 56, null);
        }
    }

    public static final class HeaderItem extends ChatProfileListItem {
        public HeaderItem(Context context) {
            super(6, context.getText(R.string.vkim_chat_profile_header_title), R.drawable.vkim_chat_profile_header_icon, null, false, false, 56, null);
        }
    }

    public static final class HintItem extends ChatProfileListItem {
        public HintItem(CharSequence charSequence) {
            super(0, charSequence, R.drawable.vkim_chat_profile_hint_icon, null, false, true, 24, null);
        }
    }

    public static final class InfoItem extends ChatProfileListItem {
        public InfoItem(Context context) {
            super(2, context.getString(R.string.vkim_chat_profile_info_title), R.drawable.vkim_chat_profile_info_icon, null, false, false, 56, null);
        }
    }

    public static final class LinkItem extends ChatProfileListItem {
        public final String link;

        public LinkItem(Context context, String str) {
            // The left icon is read from the global UI config at construction, so a later change
            // to that setting does not affect rows that already exist.
            super(11, str, ImBridgeProvider.get().getUiConfig().isAltIconsEnabled() ? R.drawable.vkim_chat_profile_link_alt_icon : R.drawable.vkim_chat_profile_link_icon, Integer.valueOf(R.drawable.vkim_chat_profile_link_icon), false, true, 16, null);
            this.link = str;
        }
    }

    public static final class MediaItem extends ChatProfileListItem {
        public MediaItem(Context context) {
            super(7, context.getText(R.string.vkim_chat_profile_media_title), R.drawable.vkim_chat_profile_media_icon, null, false, false, 56, null);
        }
    }

    public static final class SocialButtonItem extends ChatProfileListItem {
        public SocialButtonItem(Context context, int i, SocialButtonType socialButtonType, boolean z, boolean z2) {
            // The icon depends on the relationship code i and the button type. For i=1, FOLLOW
            // with z2 gives the following icon and anything else the contact icon. For i=2 the
            // add-contact icon is used, and for i=3 the contact icon. For any other i, FOLLOW with
            // z2 gives the follow icon and anything else add-contact. The title uses z and the
            // icon uses z2.
            super(1, context.getString(titleResFor(i, socialButtonType, z)), i == 1 ? socialButtonType == SocialButtonType.FOLLOW && z2 ? R.drawable.vkim_chat_profile_following_icon : R.drawable.vkim_chat_profile_contact_icon : i == 2 ? R.drawable.vkim_chat_profile_add_contact_icon : i == 3 ? R.drawable.vkim_chat_profile_contact_icon : socialButtonType == SocialButtonType.FOLLOW && z2 ? R.drawable.vkim_chat_profile_follow_icon : R.drawable.vkim_chat_profile_add_contact_icon, null, false, true, 24, null);
        }

        /**
         * For i=1, ADD gives request-sent and FOLLOW gives following. For i=2, z picks add or
         * accept-request. For i=3 the title is friends. For any other i, ADD gives add and FOLLOW
         * gives follow. Any button type other than ADD or FOLLOW reaches a default branch that
         * throws.
         */
        private static int titleResFor(int i, SocialButtonType socialButtonType, boolean z) {
            if (i == 1) {
                switch (socialButtonType) {
                    case ADD:
                        return R.string.vkim_chat_profile_social_button_request_sent;
                    case FOLLOW:
                        return R.string.vkim_chat_profile_social_button_following;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            }
            if (i == 2) {
                return z ? R.string.vkim_chat_profile_social_button_add : R.string.vkim_chat_profile_social_button_accept_request;
            }
            if (i == 3) {
                return R.string.vkim_chat_profile_social_button_friends;
            }
            switch (socialButtonType) {
                case ADD:
                    return R.string.vkim_chat_profile_social_button_add;
                case FOLLOW:
                    return R.string.vkim_chat_profile_social_button_follow;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    public static final class ThirdItem extends ChatProfileListItem {
        public ThirdItem(Context context) {
            super(3, context.getString(R.string.vkim_chat_profile_third_title), R.drawable.vkim_chat_profile_third_icon, null, false, false, 56, null);
        }
    }

    public static final class UgcItem extends ChatProfileListItem {
        public final CharSequence ugcTitle;
        public final boolean hintAvailable;
        public final Integer rightIconRes;

        public UgcItem(CharSequence charSequence, boolean z, Integer num) {
            // Mask 32 resets only accent to false, so the passed hint flag and right icon are
            // kept; the three fields below duplicate base values for equals and hashCode.
            super(14, charSequence, R.drawable.vkim_chat_profile_ugc_icon, num, z, false, 32, null);
            this.ugcTitle = charSequence;
            this.hintAvailable = z;
            this.rightIconRes = num;
        }

        /**
         * Compares only the title, the hint flag and the right icon. Id and left icon are fixed
         * for this class, so they need no check.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof UgcItem)) {
                return false;
            }
            UgcItem ugcItem = (UgcItem) obj;
            return Intrinsics.areEqual(this.ugcTitle, ugcItem.ugcTitle) && this.hintAvailable == ugcItem.hintAvailable && Intrinsics.areEqual(this.rightIconRes, ugcItem.rightIconRes);
        }

        public int hashCode() {
            // Uses the same three fields as equals, with 0 for a null right icon. A null title
            // would throw here.
            int hashCode = ((this.ugcTitle.hashCode() * 31) + (this.hintAvailable ? 1 : 0)) * 31;
            Integer num = this.rightIconRes;
            return hashCode + (num == null ? 0 : num.hashCode());
        }

        public String toString() {
            CharSequence charSequence = this.ugcTitle;
            return "ChatUgc(title=" + ((Object) charSequence) + ", canShowHint=" + this.hintAvailable + ", iconRightRes=" + this.rightIconRes + ")";
        }
    }

    public /* synthetic */ ChatProfileListItem(int i, CharSequence charSequence, int i2, Integer num, boolean z, boolean z2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 8 sets the right icon to null, bit 16 sets canShowHint to false and bit 32 sets
        // accent to false. Bits below 8 are never checked, so id, title and left icon are always
        // taken as passed.
        this(i, charSequence, i2, (i3 & 8) != 0 ? null : num, (i3 & 16) != 0 ? false : z, (i3 & 32) != 0 ? false : z2, null);
    }

    public ChatProfileListItem(int i, CharSequence charSequence, int i2, Integer num, boolean z, boolean z2) {
        this.id = i;
        this.title = charSequence;
        this.iconRes = i2;
        this.iconRightRes = num;
        this.canShowHint = z;
        this.accent = z2;
    }

    @Override
    public CharSequence getTitle() {
        return this.title;
    }

    @Override
    public Integer getIconRightRes() {
        return this.iconRightRes;
    }

    @Override
    public int getIconRes() {
        return this.iconRes;
    }

    @Override
    public boolean getCanShowHint() {
        return this.canShowHint;
    }

    @Override
    public boolean isAccent() {
        return this.accent;
    }

    @Override
    public int getId() {
        return this.id;
    }
}
