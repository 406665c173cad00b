/*
 * Immutable value objects that each describe one content section of a profile: its items, a
 * footer, texts for the empty and error cases, a State, a pinned flag and a privacy category. Each
 * concrete section class passes a tab descriptor and its own VIEW_TYPE from
 * ProfileContentViewTypes up to the shared ProfileContentItem constructor. It also keeps its own
 * copies of footer, empty, error and state, which its overridden getters return. Wrapper classes
 * hold the item lists and define their own equality, often field by field, so two items compare
 * equal when the shown data matches. Constructors taking an int mask and a
 * DefaultConstructorMarker fill in defaults for the arguments whose bits are set, and the
 * copy$default methods of Photos and PhotoAlbums use the same bit scheme to keep existing values.
 */
package com.vk.profile.core.content.adapter;

import com.vk.api.base.Document;
import com.vk.dto.attachments.ArticleAttachment;
import com.vk.dto.articles.ArticleAuthor;
import com.vk.dto.common.ClassifiedCategory;
import com.vk.dto.common.ClassifiedProduct;
import com.vk.dto.common.Good;
import com.vk.dto.common.VideoFile;
import com.vk.dto.group.Group;
import com.vk.dto.group.GroupChat;
import com.vk.dto.music.MusicTrack;
import com.vk.dto.music.Playlist;
import com.vk.dto.narratives.Narrative;
import com.vk.dto.nft.Nft;
import com.vk.dto.photo.Photo;
import com.vk.dto.photo.PhotoAlbum;
import com.vk.dto.profile.Address;
import com.vk.dto.profile.ProfilePrivacy;
import com.vk.im.R;
import com.vk.dto.textlive.TextLiveAnnouncement;
import com.vk.dto.common.VideoAlbum;
import com.syvitix.android.api.DocsGetTypesResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import xsna.ContentTab;
import xsna.DiscussionItem;
import xsna.EmptyTooltip;
import xsna.ProfileContentViewTypes;

/**
 * Base of every section item. It stores the tab, footer, empty text, error text, State and view
 * type handed over by the subclass constructor. The non-final getters below return these stored
 * values unless overridden, and every shown section subclass overrides the four state-related
 * getters with its own copies of the same arguments, so both paths yield the same objects.
 * getContentTab and getViewType are not overridden by the shown subclasses and read the base
 * fields directly.
 */
public abstract class ProfileContentItem {
    /**
     * Holds 0. No shown subclass passes it: each section hands its own VIEW_TYPE to the base
     * constructor, and Placeholder passes ProfileContentViewTypes.PLACEHOLDER, so getViewType
     * never returns this constant for them unless those constants equal 0.
     */
    public static final int DEFAULT_VIEW_TYPE = 0;
    /**
     * Tab descriptor set once by the constructor. Most subclasses build it from their pinned flag
     * and privacy category, PhotoAlbums receives it ready-made from its caller, and Placeholder
     * uses ContentTab.Placeholder.INSTANCE.
     */
    public final ContentTab contentTab;
    public final Footer footerData;
    public final EmptyContent emptyData;
    public final ErrorContent errorData;
    /**
     * State chosen by the subclass; getState returns it unless overridden. It sits next to
     * emptyData and errorData, so one item carries the texts for the EMPTY and ERROR cases
     * whatever state it is in.
     */
    public final State itemState;
    /**
     * View-type key chosen by the subclass, normally its static VIEW_TYPE, so all items of one
     * class share a value; Placeholder uses ProfileContentViewTypes.PLACEHOLDER.
     */
    public final int viewType;

    /**
     * Three-way status of a section. Nothing in the enum ties a value to the other fields: an item
     * holds an EmptyContent and an ErrorContent regardless of its state, and Placeholder is always
     * EMPTY.
     */
    public enum State {
        EMPTY, ERROR, CONTENT
    }

    /**
     * Footer settings of a section: whether a separator is drawn, the more and action buttons, and
     * an optional privacy note. buttons must be non-null because hashCode calls it directly; the
     * bit-mask constructor supplies a default Buttons when bit 2 is set.
     */
    public static final class Footer {
        public final boolean showSeparator;
        public final Buttons buttons;
        public final Privacy privacy;

        /**
         * Pair of footer buttons: a more button, which both default paths fill with
         * Text.Icon.Default.DEFAULT, and an optional action button that may be null.
         */
        public static final class Buttons {
            public final Text.Icon moreButton;
            public final Text.Action actionButton;

            /**
             * Delegates with mask 3, which sets bits 1 and 2, so both null arguments are ignored:
             * moreButton becomes the shared Text.Icon.Default.DEFAULT and actionButton stays null.
             */
            public Buttons() {
                this(null, null, 3, null);
            }

            public Buttons(Text.Icon icon, Text.Action action) {
                this.moreButton = icon;
                this.actionButton = action;
            }

            /**
             * Bit-mask constructor: bit 1 replaces icon with the shared Text.Icon.Default.DEFAULT,
             * bit 2 replaces action with null. Example: mask 2 keeps the given icon and drops the
             * action; mask 0 passes both arguments through unchanged. The marker argument is never
             * read.
             */
            public Buttons(Text.Icon icon, Text.Action action, int i, DefaultConstructorMarker marker) {
                this((i & 1) != 0 ? Text.Icon.Default.DEFAULT : icon, (i & 2) != 0 ? null : action);
            }

            public final Text.Action getActionButton() {
                return this.actionButton;
            }

            public final Text.Icon getMoreButton() {
                return this.moreButton;
            }

            /**
             * Compares both buttons with Intrinsics.areEqual, which treats two nulls as equal.
             * Text.Icon.Default has no equals of its own, so two default more buttons match only
             * because both constructors above reuse the single DEFAULT instance; a newly built
             * Default would make otherwise identical Buttons unequal.
             */
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof Buttons)) {
                    return false;
                }
                Buttons buttons = (Buttons) o;
                if (!Intrinsics.areEqual(this.moreButton, buttons.moreButton)) {
                    return false;
                }
                return Intrinsics.areEqual(this.actionButton, buttons.actionButton);
            }

            /**
             * moreButton hash times 31 plus the action hash, with 0 for a missing action. Example:
             * a more button hashing to 7 and no action give 7 * 31 + 0 = 217. moreButton is
             * dereferenced without a check, so it must not be null here.
             */
            public int hashCode() {
                int iHashCode = this.moreButton.hashCode() * 31;
                Text.Action action = this.actionButton;
                return iHashCode + (action == null ? 0 : action.hashCode());
            }

            public String toString() {
                Text.Icon icon = this.moreButton;
                Text.Action action = this.actionButton;
                return "Buttons(moreButton=" + icon + ", actionButton=" + action + ")";
            }
        }

        /**
         * Root of the footer button texts: every variant carries a string resource id in textRes,
         * read through getTextRes, which the Action subclasses and Icon.WithCounter override to
         * return their own copy of the same id.
         */
        public static abstract class Text {
            public final int textRes;

            /**
             * Button text that performs an action. The resource id is held in Text.textRes and
             * again in actionTextRes, and each concrete subclass keeps one more copy; all are
             * assigned from the same constructor argument, so they never differ.
             */
            public static abstract class Action extends Text {
                public final int actionTextRes;

                /**
                 * Plain action text with no counter or icon; its identity for equality and hashing
                 * is only the text id.
                 */
                public static final class Common extends Action {
                    public final int commonTextRes;

                    /**
                     * Passes the id upward through the marker overload and keeps its own copy,
                     * which getTextRes returns; the copies stay equal because all come from i.
                     */
                    public Common(int i) {
                        super(i, null);
                        this.commonTextRes = i;
                    }

                    @Override
                    public int getTextRes() {
                        return this.commonTextRes;
                    }

                    /**
                     * Two Common actions are equal when their text ids match. An
                     * Action.WithCounter with the same id is never equal to a Common, because the
                     * instanceof check fails first.
                     */
                    public boolean equals(Object other) {
                        if (this == other) {
                            return true;
                        }
                        return (other instanceof Common) && getTextRes() == ((Common) other).getTextRes();
                    }

                    /**
                     * Integer.hashCode returns the int itself, so an action with text id 42 hashes
                     * to 42.
                     */
                    public int hashCode() {
                        return Integer.hashCode(getTextRes());
                    }

                    public String toString() {
                        return "Common(textRes=" + getTextRes() + ")";
                    }
                }

                /**
                 * Action text paired with an icon resource and a number. The constructor takes, in
                 * order, the text id, the icon id and the count; none of them has a default.
                 */
                public static final class WithCounter extends Action {
                    public final int counterTextRes;
                    public final int iconRes;
                    public final int count;

                    /**
                     * Passes the text id upward and keeps it as counterTextRes, which getTextRes
                     * returns, so Text.textRes, actionTextRes and counterTextRes hold the same
                     * value.
                     */
                    public WithCounter(int i, int i2, int i3) {
                        super(i, null);
                        this.counterTextRes = i;
                        this.iconRes = i2;
                        this.count = i3;
                    }

                    @Override
                    public int getTextRes() {
                        return this.counterTextRes;
                    }

                    public final int getCount() {
                        return this.count;
                    }

                    public final int getIconRes() {
                        return this.iconRes;
                    }

                    /**
                     * Equal only when text id, icon id and count all match, so a change of count
                     * alone makes two otherwise identical actions differ and produce different
                     * hashes.
                     */
                    public boolean equals(Object o) {
                        if (this == o) {
                            return true;
                        }
                        if (!(o instanceof WithCounter)) {
                            return false;
                        }
                        WithCounter withCounter = (WithCounter) o;
                        if (getTextRes() != withCounter.getTextRes() || this.iconRes != withCounter.iconRes || this.count != withCounter.count) {
                            return false;
                        }
                        return true;
                    }

                    /**
                     * Standard 31-based combination of text id, icon id and count. Example: text
                     * 1, icon 2 and count 3 give (1 * 31 + 2) * 31 + 3 = 1026.
                     */
                    public int hashCode() {
                        return (Integer.hashCode(getTextRes()) * 31 + Integer.hashCode(this.iconRes)) * 31 + Integer.hashCode(this.count);
                    }

                    public String toString() {
                        return "WithCounter(textRes=" + getTextRes() + ", iconRes=" + this.iconRes + ", count=" + this.count + ")";
                    }
                }

                /**
                 * Forwards the id to Text through its marker overload and stores it again as
                 * actionTextRes.
                 */
                public Action(int i) {
                    super(i, null);
                    this.actionTextRes = i;
                }

                /**
                 * Marker overload that only forwards to Action(int); subclasses call it with null
                 * and the marker is never read.
                 */
                public Action(int i, DefaultConstructorMarker marker) {
                    this(i);
                }

                /**
                 * Redeclared abstract so every concrete Action must supply its text id; both
                 * Common and WithCounter return their own stored copy.
                 */
                @Override
                public abstract int getTextRes();
            }

            /**
             * Text for the more button. Unlike Action it declares no abstract getTextRes, so
             * Default uses the inherited Text.getTextRes while WithCounter overrides it.
             */
            public static abstract class Icon extends Text {

                /**
                 * More button with the fixed text R.string.profile_content_more and no counter. It
                 * has no equals or hashCode of its own, so two Default objects are equal only when
                 * they are the same instance.
                 */
                public static final class Default extends Icon {
                    /**
                     * Shared instance used as the default more button by Buttons; reuse it rather
                     * than creating new Default objects so Buttons.equals keeps treating default
                     * footers as equal.
                     */
                    public static final Default DEFAULT = new Default();

                    public Default() {
                        super(R.string.profile_content_more, null);
                    }
                }

                /**
                 * More button that also shows a number. It holds a full text id, returned by
                 * getTextRes, and a short text id, returned by getShortTextRes, plus the count.
                 */
                public static final class WithCounter extends Icon {
                    public final int counterTextRes;
                    public final int shortTextRes;
                    public final int count;

                    /**
                     * Arguments in order: full text id, short text id, count. The full id is
                     * passed up to Text and also kept as counterTextRes.
                     */
                    public WithCounter(int i, int i2, int i3) {
                        super(i, null);
                        this.counterTextRes = i;
                        this.shortTextRes = i2;
                        this.count = i3;
                    }

                    public WithCounter(int i, int i2, int i3, int i4, DefaultConstructorMarker marker) {
                        // Default-argument constructor. Bit 1 of i4 takes
                        // R.string.profile_content_more_counter as the text, and bit 2 takes
                        // R.string.profile_content_more_short as the short text. count has no
                        // default and is always taken from i3.
                        this((i4 & 1) != 0 ? R.string.profile_content_more_counter : i, (i4 & 2) != 0 ? R.string.profile_content_more_short : i2, i3);
                    }

                    @Override
                    public int getTextRes() {
                        return this.counterTextRes;
                    }

                    public final int getCount() {
                        return this.count;
                    }

                    public final int getShortTextRes() {
                        return this.shortTextRes;
                    }

                    /**
                     * Compares full text id, short text id and count; all three must match. An
                     * Action.WithCounter is never equal to this class even with the same numbers,
                     * since they are unrelated types.
                     */
                    public boolean equals(Object o) {
                        if (this == o) {
                            return true;
                        }
                        if (!(o instanceof WithCounter)) {
                            return false;
                        }
                        WithCounter withCounter = (WithCounter) o;
                        if (getTextRes() != withCounter.getTextRes() || this.shortTextRes != withCounter.shortTextRes || this.count != withCounter.count) {
                            return false;
                        }
                        return true;
                    }

                    /**
                     * Example: full text 10, short text 20 and count 5 give (10 * 31 + 20) * 31 +
                     * 5 = 10235.
                     */
                    public int hashCode() {
                        return (Integer.hashCode(getTextRes()) * 31 + Integer.hashCode(this.shortTextRes)) * 31 + Integer.hashCode(this.count);
                    }

                    public String toString() {
                        return "WithCounter(textRes=" + getTextRes() + ", shortTextRes=" + this.shortTextRes + ", count=" + this.count + ")";
                    }
                }

                /**
                 * Forwards the id to Text through its marker overload; Icon keeps no copy of its
                 * own.
                 */
                public Icon(int i) {
                    super(i, null);
                }

                public Icon(int i, DefaultConstructorMarker marker) {
                    this(i);
                }
            }

            /**
             * Stores the resource id that the base getTextRes returns.
             */
            public Text(int i) {
                this.textRes = i;
            }

            /**
             * Marker overload used by the subclasses with null; it only forwards to Text(int).
             */
            public Text(int i, DefaultConstructorMarker marker) {
                this(i);
            }

            /**
             * Returns textRes. Overrides in Action.Common, Action.WithCounter and Icon.WithCounter
             * return their own copy of the same value; Icon.Default uses this one.
             */
            public int getTextRes() {
                return this.textRes;
            }
        }

        /**
         * Privacy note in the footer: a required description text id and an optional manage text
         * id that is null when there is none.
         */
        public static final class Privacy {
            public final int descriptionTextRes;
            public final Integer manageTextRes;

            public Privacy(int i, Integer num) {
                this.descriptionTextRes = i;
                this.manageTextRes = num;
            }

            public final int getDescriptionTextRes() {
                return this.descriptionTextRes;
            }

            public final Integer getManageTextRes() {
                return this.manageTextRes;
            }

            /**
             * Equal when the description ids match and the manage ids are either both null or
             * equal Integer values.
             */
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof Privacy)) {
                    return false;
                }
                Privacy privacy = (Privacy) o;
                return this.descriptionTextRes == privacy.descriptionTextRes && Intrinsics.areEqual(this.manageTextRes, privacy.manageTextRes);
            }

            /**
             * Example: description 4 and no manage text give 4 * 31 + 0 = 124.
             */
            public int hashCode() {
                int iHashCode = Integer.hashCode(this.descriptionTextRes) * 31;
                Integer num = this.manageTextRes;
                return iHashCode + (num == null ? 0 : num.hashCode());
            }

            public String toString() {
                return "Privacy(descriptionTextRes=" + this.descriptionTextRes + ", manageTextRes=" + this.manageTextRes + ")";
            }
        }

        /**
         * Stores all three values as given; privacy may be null, while buttons is later hashed
         * directly and so must be present.
         */
        public Footer(boolean z, Buttons buttons, Privacy privacy) {
            this.showSeparator = z;
            this.buttons = buttons;
            this.privacy = privacy;
        }

        /**
         * Bit-mask constructor. Bit 1 (the separator flag) has no default and is ignored; bit 2
         * replaces buttons with a fresh Buttons built with mask 3, and bit 4 replaces privacy with
         * null. Placeholder passes mask 6, so its footer has no separator, the DEFAULT more
         * button, no action and no privacy note.
         */
        public Footer(boolean z, Buttons buttons, Privacy privacy, int i, DefaultConstructorMarker marker) {
            this(z, (i & 2) != 0 ? new Buttons(null, null, 3, null) : buttons, (i & 4) != 0 ? null : privacy);
        }

        public final Buttons getButtons() {
            return this.buttons;
        }

        public final Privacy getPrivacy() {
            return this.privacy;
        }

        public final boolean isShowSeparator() {
            return this.showSeparator;
        }

        /**
         * Compares separator flag, buttons and privacy. Buttons compare through Buttons.equals,
         * and a null privacy matches only another null.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Footer)) {
                return false;
            }
            Footer footer = (Footer) o;
            if (this.showSeparator != footer.showSeparator || !Intrinsics.areEqual(this.buttons, footer.buttons) || !Intrinsics.areEqual(this.privacy, footer.privacy)) {
                return false;
            }
            return true;
        }

        /**
         * Hash is (buttons + separator * 31) * 31 + privacy, counting true as 1 and a null privacy
         * as 0. Example: separator true, buttons hashing to 100 and no privacy give (100 + 31) *
         * 31 = 4061.
         */
        public int hashCode() {
            int iHashCode = (this.buttons.hashCode() + ((this.showSeparator ? 1 : 0) * 31)) * 31;
            Privacy privacy = this.privacy;
            return iHashCode + (privacy == null ? 0 : privacy.hashCode());
        }

        public String toString() {
            boolean z = this.showSeparator;
            Buttons buttons = this.buttons;
            Privacy privacy = this.privacy;
            StringBuilder sb = new StringBuilder("Footer(showSeparator=");
            sb.append(z);
            sb.append(", buttons=");
            sb.append(buttons);
            sb.append(", privacy=");
            sb.append(privacy);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Texts for the empty state: a main message id and an optional additional message id. The
     * shared EMPTY instance holds -1 and null.
     */
    public static final class EmptyContent {

        /**
         * Created before the static block assigns EMPTY; this causes no problem because
         * Companion.getEmpty reads EMPTY only when it is called, after class initialization has
         * finished.
         */
        public static final Companion COMPANION = new Companion(null);
        /**
         * Single shared instance returned by getEmpty and Companion.getEmpty; Placeholder passes
         * it to the base constructor.
         */
        public static final EmptyContent EMPTY;
        public final int messageRes;
        public final Integer addMessageRes;

        /**
         * Holder of an accessor for EMPTY; it keeps no state, and its marker constructor just
         * forwards to the empty one.
         */
        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final EmptyContent getEmpty() {
                return EmptyContent.getEmpty();
            }
        }

        static {
            // Fills EMPTY during class initialization, so any later call to getEmpty sees the
            // assigned instance.
            EMPTY = new EmptyContent(-1, null);
        }

        public EmptyContent(int i, Integer num) {
            this.messageRes = i;
            this.addMessageRes = num;
        }

        public static final EmptyContent getEmpty() {
            return EMPTY;
        }

        public final Integer getAddMessageRes() {
            return this.addMessageRes;
        }

        public final int getMessageRes() {
            return this.messageRes;
        }

        /**
         * Value equality on both fields, so a separately built EmptyContent(-1, null) equals
         * EMPTY.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof EmptyContent)) {
                return false;
            }
            EmptyContent emptyContent = (EmptyContent) o;
            return this.messageRes == emptyContent.messageRes && Intrinsics.areEqual(this.addMessageRes, emptyContent.addMessageRes);
        }

        /**
         * Message id times 31 plus the extra id, 0 when null. For EMPTY the result is -1 * 31 + 0
         * = -31.
         */
        public int hashCode() {
            int iHashCode = Integer.hashCode(this.messageRes) * 31;
            Integer num = this.addMessageRes;
            return iHashCode + (num == null ? 0 : num.hashCode());
        }

        public String toString() {
            return "EmptyContent(messageRes=" + this.messageRes + ", addMessageRes=" + this.addMessageRes + ")";
        }

        /**
         * Bit-mask constructor: bit 2 replaces num with null; the main message id has no default
         * and is always taken from i.
         */
        public EmptyContent(int i, Integer num, int i2, DefaultConstructorMarker marker) {
            this(i, (i2 & 2) != 0 ? null : num);
        }
    }

    /**
     * Text for the error state, a single message id. The shared ERROR instance holds -1.
     */
    public static final class ErrorContent {

        public static final Companion COMPANION = new Companion(null);
        public static final ErrorContent ERROR;
        public final int messageRes;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Returns the same shared ERROR instance as the static getError.
             */
            public final ErrorContent getError() {
                return ErrorContent.getError();
            }
        }

        static {
            // Assigned during class initialization, after COMPANION has been created; both
            // accessors read it only later.
            ERROR = new ErrorContent(-1);
        }

        public ErrorContent(int i) {
            this.messageRes = i;
        }

        public static final ErrorContent getError() {
            return ERROR;
        }

        public final int getMessageRes() {
            return this.messageRes;
        }

        /**
         * Equal when the message ids match, so any ErrorContent built with -1 equals ERROR.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return (o instanceof ErrorContent) && this.messageRes == ((ErrorContent) o).messageRes;
        }

        public int hashCode() {
            return Integer.hashCode(this.messageRes);
        }

        public String toString() {
            return "ErrorContent(messageRes=" + this.messageRes + ")";
        }
    }

    /**
     * Implemented by Market and MarketService, letting callers read the empty-state tooltip from
     * either one through a single type. MarketServiceRow does not implement it.
     */
    public interface MarketItemsOwner {
        EmptyTooltip getOnEmptyTooltip();
    }

    /**
     * Section showing an address with an avatar string and a location-permission flag. Its tab is
     * a ContentTab.Place built from pinned and privacyCategory.
     */
    public static final class Place extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;

        public final Address address;

        public final String avatar;
        /**
         * Kept only in this item and not passed into the tab, but it takes part in equals and
         * hashCode, so two items that differ only in this flag are unequal.
         */
        public final boolean hasLocationPermission;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Instance form of defaultViewType, so code holding COMPANION gets the same VIEW_TYPE
             * as the static call.
             */
            public final int getViewType() {
                return Place.defaultViewType();
            }
        }

        static {
            // Class initialization fills COMPANION, SPAN_COUNT (8) and VIEW_TYPE before any Place
            // can be built, so the constructor always hands the assigned VIEW_TYPE to the base.
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.PLACE;
        }

        /**
         * Argument order: address, avatar, location permission, footer, empty, error, state,
         * pinned, category. footer, empty, error and state go both to the base and to this class's
         * fields; pinned and category go into a new ContentTab.Place and are kept here as well.
         */
        public Place(Address address, String str, boolean z, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z2, ProfilePrivacy.Category category) {
            super(new ContentTab.Place(z2, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.address = address;
            this.avatar = str;
            this.hasLocationPermission = z;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z2;
            this.privacyCategory = category;
        }

        /**
         * Static accessor for VIEW_TYPE; Companion.getViewType delegates here, and it equals what
         * getViewType returns for every Place.
         */
        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        /**
         * Returns this class's own copy, which holds the same object given to the base
         * constructor, so base and override agree.
         */
        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final Address getAddress() {
            return this.address;
        }

        public final String getAvatar() {
            return this.avatar;
        }

        /**
         * Compares address, avatar, permission flag, footer, empty, error, state, pinned and
         * category. The nested footer, empty and error use their own equals; state and category
         * are enum values and compare by identity.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Place)) {
                return false;
            }
            Place place = (Place) o;
            return Intrinsics.areEqual(this.address, place.address) && Intrinsics.areEqual(this.avatar, place.avatar) && this.hasLocationPermission == place.hasLocationPermission && Intrinsics.areEqual(getFooter(), place.getFooter()) && Intrinsics.areEqual(getEmpty(), place.getEmpty()) && Intrinsics.areEqual(getError(), place.getError()) && getState() == place.getState() && this.pinned == place.pinned && this.privacyCategory == place.privacyCategory;
        }

        /**
         * 31-based chain over address, avatar, permission, footer, empty, error, state, pinned and
         * category, counting true as 1. A null address counts as 0; avatar, footer, empty, error,
         * state and category are hashed directly and must be non-null.
         */
        public int hashCode() {
            Address address = this.address;
            int i1 = ((address == null ? 0 : address.hashCode()) * 31 + this.avatar.hashCode()) * 31;
            int i2 = (((((i1 + (this.hasLocationPermission ? 1 : 0)) * 31 + getFooter().hashCode()) * 31 + getEmpty().hashCode()) * 31
                    + getError().hashCode()) * 31 + getState().hashCode()) * 31;
            return (i2 + (this.pinned ? 1 : 0)) * 31 + this.privacyCategory.hashCode();
        }

        /**
         * Reads footer, empty, error and state through the getters, so the text shows the same
         * objects equals compares.
         */
        public String toString() {
            Address address = this.address;
            String str = this.avatar;
            boolean z = this.hasLocationPermission;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z2 = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sbW = new StringBuilder("Place(address=");
            sbW.append(address);
            sbW.append(", avatar=");
            sbW.append(str);
            sbW.append(", hasLocationPermission=");
            sbW.append(z);
            sbW.append(", footer=");
            sbW.append(footer);
            sbW.append(", empty=");
            sbW.append(empty);
            sbW.append(", error=");
            sbW.append(error);
            sbW.append(", state=");
            sbW.append(state);
            sbW.append(", pinned=");
            sbW.append(z2);
            sbW.append(", privacyCategory=");
            sbW.append(category);
            sbW.append(")");
            return sbW.toString();
        }

        /**
         * Bit-mask constructor: bit 128 sets pinned to false and bit 256 sets the category to
         * ProfilePrivacy.Category.ALL; the other arguments have no defaults. Example: mask 384
         * gives an unpinned item with category ALL whatever z2 and category were.
         */
        public Place(Address address, String str, boolean z, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z2, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            this(address, str, z, footer, emptyContent, errorContent, state, (i & 128) != 0 ? false : z2, (i & 256) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Photo section holding a PhotosWrapper plus an onboarding flag. The tab is a
     * ContentTab.Photos from pinned and category; showOnboarding stays out of the tab but counts
     * in equality and hashing.
     */
    public static final class Photos extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;

        public final PhotosWrapper photos;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;
        public final boolean showOnboarding;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Photos.defaultViewType();
            }
        }

        static {
            // Static setup runs once per class load and assigns COMPANION, SPAN_COUNT (8) and
            // VIEW_TYPE before any constructor can read VIEW_TYPE.
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.PHOTOS;
        }

        /**
         * Argument order: photos, footer, empty, error, state, pinned, category, showOnboarding.
         * The bit positions in copy$default and in the mask constructor follow this same order.
         */
        public Photos(PhotosWrapper photosWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, boolean z2) {
            super(new ContentTab.Photos(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.photos = photosWrapper;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
            this.showOnboarding = z2;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        /**
         * Builds a copy where each set bit of i keeps the current value and each clear bit takes
         * the argument. Bits: 1 photos, 2 footer, 4 empty, 8 error, 16 state, 32 pinned, 64
         * category, 128 showOnboarding. Example: to change only the state, pass mask 239, every
         * bit but 16. The final Object parameter is not read. Footer, empty, error and state are
         * taken through the getters.
         */
        public static Photos copy$default(Photos photos, PhotosWrapper photosWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, boolean z2, int i, Object obj) {
            if ((i & 1) != 0) {
                photosWrapper = photos.photos;
            }
            if ((i & 2) != 0) {
                footer = photos.getFooter();
            }
            if ((i & 4) != 0) {
                emptyContent = photos.getEmpty();
            }
            if ((i & 8) != 0) {
                errorContent = photos.getError();
            }
            if ((i & 16) != 0) {
                state = photos.getState();
            }
            if ((i & 32) != 0) {
                z = photos.pinned;
            }
            if ((i & 64) != 0) {
                category = photos.privacyCategory;
            }
            if ((i & 128) != 0) {
                z2 = photos.showOnboarding;
            }
            ProfilePrivacy.Category category2 = category;
            boolean z3 = z2;
            boolean z4 = z;
            Footer footer2 = footer;
            ErrorContent errorContent2 = errorContent;
            return photos.copyWith(photosWrapper, footer2, emptyContent, errorContent2, state, z4, category2, z3);
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final PhotosWrapper getPhotos() {
            return this.photos;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Photos)) {
                return false;
            }
            Photos photos = (Photos) o;
            // Compares the wrapper with PhotosWrapper.equals, then footer, empty, error, state,
            // pinned, category and the onboarding flag; state and category compare by identity.
            return Intrinsics.areEqual(this.photos, photos.photos) && Intrinsics.areEqual(getFooter(), photos.getFooter()) && Intrinsics.areEqual(getEmpty(), photos.getEmpty()) && Intrinsics.areEqual(getError(), photos.getError()) && getState() == photos.getState() && this.pinned == photos.pinned && this.privacyCategory == photos.privacyCategory && this.showOnboarding == photos.showOnboarding;
        }

        /**
         * 31-based chain over photos, footer, empty, error, state, pinned, category and
         * onboarding, counting true as 1. Example: if everything before the last step gives H,
         * setting showOnboarding turns H * 31 + 0 into H * 31 + 1.
         */
        public int hashCode() {
            int iHashCode = ((((this.photos.hashCode() * 31 + getFooter().hashCode()) * 31 + getEmpty().hashCode()) * 31
                    + getError().hashCode()) * 31 + getState().hashCode()) * 31;
            int iHashCode2 = ((iHashCode + (this.pinned ? 1 : 0)) * 31 + this.privacyCategory.hashCode()) * 31;
            return iHashCode2 + (this.showOnboarding ? 1 : 0);
        }

        /**
         * Always returns a new Photos. The constructor rebuilds the tab from the given pinned and
         * category, so a copy with new values gets a matching tab.
         */
        public final Photos copyWith(PhotosWrapper photos, Footer footer, EmptyContent empty, ErrorContent error, State state, boolean pinned, ProfilePrivacy.Category privacyCategory, boolean showOnboarding) {
            return new Photos(photos, footer, empty, error, state, pinned, privacyCategory, showOnboarding);
        }

        public final boolean isShowOnboarding() {
            return this.showOnboarding;
        }

        /**
         * Reads the onboarding flag through isShowOnboarding and the shared parts through the
         * getters; only the field values appear in the text.
         */
        public String toString() {
            PhotosWrapper photosWrapper = this.photos;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            boolean zIsShowOnboarding = isShowOnboarding();
            StringBuilder sb = new StringBuilder("Photos(photos=");
            sb.append(photosWrapper);
            sb.append(", footer=");
            sb.append(footer);
            sb.append(", empty=");
            sb.append(empty);
            sb.append(", error=");
            sb.append(error);
            sb.append(", state=");
            sb.append(state);
            sb.append(", pinned=");
            sb.append(z);
            sb.append(", privacyCategory=");
            sb.append(category);
            sb.append(", showOnboarding=");
            sb.append(zIsShowOnboarding);
            sb.append(")");
            return sb.toString();
        }

        /**
         * Bit-mask constructor: bit 32 sets pinned false, bit 64 category ALL and bit 128
         * showOnboarding false. The first five arguments have no default.
         */
        public Photos(PhotosWrapper photosWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, boolean z2, int i, DefaultConstructorMarker marker) {
            this(photosWrapper, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category, (i & 128) != 0 ? false : z2);
        }
    }

    /**
     * Section listing podcast episodes as MusicTrack items, with tab ContentTab.Podcasts built
     * from pinned and category.
     */
    public static final class Podcasts extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public final List<MusicTrack> tracks;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Podcasts.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.PODCASTS;
        }

        /**
         * Stores the track list as given; equality and hashing later rely on that list's own
         * equals and hashCode, so element order matters.
         */
        public Podcasts(List<MusicTrack> list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Podcasts(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.tracks = list;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final List<MusicTrack> getTracks() {
            return this.tracks;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Podcasts)) {
                return false;
            }
            Podcasts podcasts = (Podcasts) o;
            // Compares tracks with the list's equals, then footer, empty, error, state, pinned and
            // category in that order, stopping at the first mismatch.
            return Intrinsics.areEqual(this.tracks, podcasts.tracks) && Intrinsics.areEqual(getFooter(), podcasts.getFooter()) && Intrinsics.areEqual(getEmpty(), podcasts.getEmpty()) && Intrinsics.areEqual(getError(), podcasts.getError()) && getState() == podcasts.getState() && this.pinned == podcasts.pinned && this.privacyCategory == podcasts.privacyCategory;
        }

        /**
         * Same value as a plain 31-based chain written inside-out: ((((((tracks * 31 + footer) *
         * 31 + empty) * 31 + error) * 31 + state) * 31 + pinned) * 31 + category. Example: tracks
         * hashing to 2 and footer to 3 give 65 after the first step.
         */
        public int hashCode() {
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.tracks.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            List<MusicTrack> list = this.tracks;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sbY = new StringBuilder("Podcasts(tracks=");
            sbY.append(list);
            sbY.append(", footer=");
            sbY.append(footer);
            sbY.append(", empty=");
            sbY.append(empty);
            sbY.append(", error=");
            sbY.append(error);
            sbY.append(", state=");
            sbY.append(state);
            sbY.append(", pinned=");
            sbY.append(z);
            sbY.append(", privacyCategory=");
            sbY.append(category);
            sbY.append(")");
            return sbY.toString();
        }

        /**
         * Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL; the raw List
         * parameter accepts any list object.
         */
        public Podcasts(List list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            this(list, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Photo-album section. Unlike the other sections it takes its ContentTab from the caller and
     * keeps it in contentTabType, so its tab is whatever was supplied and is not rebuilt from
     * pinned and privacyCategory.
     */
    public static final class PhotoAlbums extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;

        public final PhotoAlbumsWrapper albumsWrapper;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;
        public final State state;
        public final boolean pinned;
        public final boolean showOnboarding;
        public final ProfilePrivacy.Category privacyCategory;
        /**
         * Same object as the base contentTab. It is compared in equals and hashed, so two items
         * differing only in tab are unequal; toString labels it contentTab.
         */
        public final ContentTab contentTabType;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return PhotoAlbums.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.PHOTO_ALBUMS;
        }

        /**
         * Hands the supplied tab to the base untouched; pinned, showOnboarding and category are
         * only stored here.
         */
        public PhotoAlbums(PhotoAlbumsWrapper photoAlbumsWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, boolean z2, ProfilePrivacy.Category category, ContentTab contentTab) {
            super(contentTab, footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.albumsWrapper = photoAlbumsWrapper;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.showOnboarding = z2;
            this.privacyCategory = category;
            this.contentTabType = contentTab;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        /**
         * Copy helper with nine bits: 1 wrapper, 2 footer, 4 empty, 8 error, 16 state, 32 pinned,
         * 64 showOnboarding, 128 category, 256 tab. A set bit keeps the current value. Example:
         * mask 255 keeps everything but the tab, so only the given contentTab changes while pinned
         * and category keep their old values. The last parameter is not read.
         */
        public static PhotoAlbums copy$default(PhotoAlbums photoAlbums, PhotoAlbumsWrapper photoAlbumsWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, boolean z2, ProfilePrivacy.Category category, ContentTab contentTab, int i, Object obj) {
            if ((i & 1) != 0) {
                photoAlbumsWrapper = photoAlbums.albumsWrapper;
            }
            if ((i & 2) != 0) {
                footer = photoAlbums.getFooter();
            }
            if ((i & 4) != 0) {
                emptyContent = photoAlbums.getEmpty();
            }
            if ((i & 8) != 0) {
                errorContent = photoAlbums.getError();
            }
            if ((i & 16) != 0) {
                state = photoAlbums.getState();
            }
            if ((i & 32) != 0) {
                z = photoAlbums.pinned;
            }
            if ((i & 64) != 0) {
                z2 = photoAlbums.showOnboarding;
            }
            if ((i & 128) != 0) {
                category = photoAlbums.privacyCategory;
            }
            if ((i & 256) != 0) {
                contentTab = photoAlbums.contentTabType;
            }
            ProfilePrivacy.Category category2 = category;
            ContentTab contentTab2 = contentTab;
            boolean z3 = z2;
            boolean z4 = z;
            State state2 = state;
            EmptyContent emptyContent2 = emptyContent;
            ErrorContent errorContent2 = errorContent;
            return photoAlbums.copyWith(photoAlbumsWrapper, footer, emptyContent2, errorContent2, state2, z4, z3, category2, contentTab2);
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final PhotoAlbumsWrapper getAlbumsWrapper() {
            return this.albumsWrapper;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PhotoAlbums)) {
                return false;
            }
            PhotoAlbums photoAlbums = (PhotoAlbums) o;
            // Compares the albums wrapper with PhotoAlbumsWrapper.equals, which checks selected
            // album fields, then the shared parts, the two flags, the category and the tab.
            return Intrinsics.areEqual(this.albumsWrapper, photoAlbums.albumsWrapper) && Intrinsics.areEqual(getFooter(), photoAlbums.getFooter()) && Intrinsics.areEqual(getEmpty(), photoAlbums.getEmpty()) && Intrinsics.areEqual(getError(), photoAlbums.getError()) && getState() == photoAlbums.getState() && this.pinned == photoAlbums.pinned && this.showOnboarding == photoAlbums.showOnboarding && this.privacyCategory == photoAlbums.privacyCategory && Intrinsics.areEqual(this.contentTabType, photoAlbums.contentTabType);
        }

        /**
         * Chain over wrapper, footer, empty, error and state, then pinned, showOnboarding,
         * category and tab, each step multiplying by 31 and counting true as 1.
         */
        public int hashCode() {
            int iHashCode = ((((this.albumsWrapper.hashCode() * 31 + getFooter().hashCode()) * 31 + getEmpty().hashCode()) * 31
                    + getError().hashCode()) * 31 + getState().hashCode()) * 31;
            int iHashCode2 = (iHashCode + (this.pinned ? 1 : 0)) * 31;
            return ((iHashCode2 + (this.showOnboarding ? 1 : 0)) * 31 + this.privacyCategory.hashCode()) * 31 + this.contentTabType.hashCode();
        }

        /**
         * Creates a new item from exactly the given values; the tab is stored as passed, not
         * rebuilt from pinned and category.
         */
        public final PhotoAlbums copyWith(PhotoAlbumsWrapper albumsWrapper, Footer footer, EmptyContent empty, ErrorContent error, State state, boolean pinned, boolean showOnboarding, ProfilePrivacy.Category privacyCategory, ContentTab contentTab) {
            return new PhotoAlbums(albumsWrapper, footer, empty, error, state, pinned, showOnboarding, privacyCategory, contentTab);
        }

        public final boolean isShowOnboarding() {
            return this.showOnboarding;
        }

        public String toString() {
            PhotoAlbumsWrapper photoAlbumsWrapper = this.albumsWrapper;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            boolean z2 = this.showOnboarding;
            ProfilePrivacy.Category category = this.privacyCategory;
            ContentTab contentTab = this.contentTabType;
            StringBuilder sbY = new StringBuilder("PhotoAlbums(albumsWrapper=");
            sbY.append(photoAlbumsWrapper);
            sbY.append(", footer=");
            sbY.append(footer);
            sbY.append(", empty=");
            sbY.append(empty);
            sbY.append(", error=");
            sbY.append(error);
            sbY.append(", state=");
            sbY.append(state);
            sbY.append(", pinned=");
            sbY.append(z);
            sbY.append(", showOnboarding=");
            sbY.append(z2);
            sbY.append(", privacyCategory=");
            sbY.append(category);
            sbY.append(", contentTab=");
            sbY.append(contentTab);
            sbY.append(")");
            return sbY.toString();
        }

        /**
         * Bit-mask constructor. Bits 32, 64 and 128 default pinned, showOnboarding and category to
         * false, false and ALL. Bit 256 builds a ContentTab.PhotoAlbums from the same defaulted
         * pinned and category, so with mask 416 (32 + 128 + 256) the tab is unpinned with category
         * ALL.
         */
        public PhotoAlbums(PhotoAlbumsWrapper photoAlbumsWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, boolean z2, ProfilePrivacy.Category category, ContentTab contentTab, int i, DefaultConstructorMarker marker) {
            this(photoAlbumsWrapper, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? false : z2, (i & 128) != 0 ? ProfilePrivacy.Category.ALL : category,
                    (i & 256) != 0 ? new ContentTab.PhotoAlbums((i & 32) != 0 ? false : z, (i & 128) != 0 ? ProfilePrivacy.Category.ALL : category) : contentTab);
        }
    }

    /**
     * Video section over a VideoWrapper, with tab ContentTab.Videos. Item equality leans on
     * VideoWrapper.equals, which compares videos field by field.
     */
    public static final class Videos extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public final VideoWrapper videos;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Videos.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.VIDEOS;
        }

        /**
         * Arguments in order: videos, footer, empty, error, state, pinned, category; pinned and
         * category feed the new tab and are also kept here.
         */
        public Videos(VideoWrapper videoWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Videos(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.videos = videoWrapper;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final VideoWrapper getVideos() {
            return this.videos;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Videos)) {
                return false;
            }
            Videos videos = (Videos) o;
            // Compares the wrapper first, then footer, empty, error, state, pinned and category.
            return Intrinsics.areEqual(this.videos, videos.videos) && Intrinsics.areEqual(getFooter(), videos.getFooter()) && Intrinsics.areEqual(getEmpty(), videos.getEmpty()) && Intrinsics.areEqual(getError(), videos.getError()) && getState() == videos.getState() && this.pinned == videos.pinned && this.privacyCategory == videos.privacyCategory;
        }

        public int hashCode() {
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.videos.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            VideoWrapper videoWrapper = this.videos;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sb = new StringBuilder("Videos(videos=");
            sb.append(videoWrapper);
            sb.append(", footer=");
            sb.append(footer);
            sb.append(", empty=");
            sb.append(empty);
            sb.append(", error=");
            sb.append(error);
            sb.append(", state=");
            sb.append(state);
            sb.append(", pinned=");
            sb.append(z);
            sb.append(", privacyCategory=");
            sb.append(category);
            sb.append(")");
            return sb.toString();
        }

        /**
         * Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL; the other five
         * arguments pass through.
         */
        public Videos(VideoWrapper videoWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            this(videoWrapper, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Article section with an optional author and a list of ArticleAttachment items; the tab is
     * ContentTab.Articles.
     */
    public static final class Articles extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        /**
         * May be null: the mask constructor uses null as its default, equals treats two nulls as
         * equal and hashCode counts null as 0.
         */
        public final ArticleAuthor author;

        public final List<ArticleAttachment> articles;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Articles.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.ARTICLES;
        }

        /**
         * Argument order: author, articles, footer, empty, error, state, pinned, category; pinned
         * and category go into the new tab.
         */
        public Articles(ArticleAuthor author, List<ArticleAttachment> list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Articles(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.author = author;
            this.articles = list;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final List<ArticleAttachment> getArticles() {
            return this.articles;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Articles)) {
                return false;
            }
            Articles articles = (Articles) o;
            // Compares author and article list first, then footer, empty, error, state, pinned and
            // category; an Articles never equals a CommunityArticles because of the instanceof
            // check.
            return Intrinsics.areEqual(this.author, articles.author) && Intrinsics.areEqual(this.articles, articles.articles) && Intrinsics.areEqual(getFooter(), articles.getFooter()) && Intrinsics.areEqual(getEmpty(), articles.getEmpty()) && Intrinsics.areEqual(getError(), articles.getError()) && getState() == articles.getState() && this.pinned == articles.pinned && this.privacyCategory == articles.privacyCategory;
        }

        /**
         * Null author contributes 0; the article list, footer, empty, error and state follow in
         * the usual 31-based chain, ending with pinned and category.
         */
        public int hashCode() {
            ArticleAuthor author = this.author;
            int i1 = ((((((author == null ? 0 : author.hashCode()) * 31 + this.articles.hashCode()) * 31 + getFooter().hashCode()) * 31
                    + getEmpty().hashCode()) * 31 + getError().hashCode()) * 31 + getState().hashCode()) * 31;
            return (i1 + (this.pinned ? 1 : 0)) * 31 + this.privacyCategory.hashCode();
        }

        public String toString() {
            ArticleAuthor author = this.author;
            List<ArticleAttachment> list = this.articles;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sb = new StringBuilder("Articles(author=");
            sb.append(author);
            sb.append(", articles=");
            sb.append(list);
            sb.append(", footer=");
            sb.append(footer);
            sb.append(", empty=");
            sb.append(empty);
            sb.append(", error=");
            sb.append(error);
            sb.append(", state=");
            sb.append(state);
            sb.append(", pinned=");
            sb.append(z);
            sb.append(", privacyCategory=");
            sb.append(category);
            sb.append(")");
            return sb.toString();
        }

        /**
         * Bit-mask constructor: bit 1 sets author to null, bit 64 pinned false, bit 128 category
         * ALL. Bits 2 to 32 are ignored because those arguments have no default.
         */
        public Articles(ArticleAuthor author, List list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            this((i & 1) != 0 ? null : author, list, footer, emptyContent, errorContent, state, (i & 64) != 0 ? false : z, (i & 128) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Section of narratives held in a NarrativesWrapper, with tab ContentTab.Narratives. Item
     * equality uses the wrapper's order-sensitive comparison.
     */
    public static final class Narratives extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;

        public final NarrativesWrapper narratives;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Narratives.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.NARRATIVES;
        }

        /**
         * Arguments in order: narratives, footer, empty, error, state, pinned, category; pinned
         * and category feed the new tab.
         */
        public Narratives(NarrativesWrapper narrativesWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Narratives(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.narratives = narrativesWrapper;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final NarrativesWrapper getNarratives() {
            return this.narratives;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Narratives)) {
                return false;
            }
            Narratives narratives = (Narratives) o;
            return Intrinsics.areEqual(this.narratives, narratives.narratives) && Intrinsics.areEqual(getFooter(), narratives.getFooter()) && Intrinsics.areEqual(getEmpty(), narratives.getEmpty()) && Intrinsics.areEqual(getError(), narratives.getError()) && getState() == narratives.getState() && this.pinned == narratives.pinned && this.privacyCategory == narratives.privacyCategory;
        }

        public int hashCode() {
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.narratives.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            NarrativesWrapper narrativesWrapper = this.narratives;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sb = new StringBuilder("Narratives(narratives=");
            sb.append(narrativesWrapper);
            sb.append(", footer=");
            sb.append(footer);
            sb.append(", empty=");
            sb.append(empty);
            sb.append(", error=");
            sb.append(error);
            sb.append(", state=");
            sb.append(state);
            sb.append(", pinned=");
            sb.append(z);
            sb.append(", privacyCategory=");
            sb.append(category);
            sb.append(")");
            return sb.toString();
        }

        public Narratives(NarrativesWrapper narrativesWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL.
            this(narrativesWrapper, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Video-album section over a VideoAlbumsWrapper. Its tab is a ContentTab.Videos, the same tab
     * kind Videos and MixedVideosAlbums build, while its VIEW_TYPE comes from VIDEO_ALBUMS.
     */
    public static final class VideoAlbums extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;

        public final VideoAlbumsWrapper albums;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return VideoAlbums.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.VIDEO_ALBUMS;
        }

        /**
         * Arguments: albums, footer, empty, error, state, pinned, category; pinned and category go
         * into a new ContentTab.Videos.
         */
        public VideoAlbums(VideoAlbumsWrapper videoAlbumsWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Videos(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.albums = videoAlbumsWrapper;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final VideoAlbumsWrapper getAlbums() {
            return this.albums;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof VideoAlbums)) {
                return false;
            }
            VideoAlbums videoAlbums = (VideoAlbums) o;
            // Compares the albums wrapper with VideoAlbumsWrapper.equals, then the shared parts,
            // pinned and category.
            return Intrinsics.areEqual(this.albums, videoAlbums.albums) && Intrinsics.areEqual(getFooter(), videoAlbums.getFooter()) && Intrinsics.areEqual(getEmpty(), videoAlbums.getEmpty()) && Intrinsics.areEqual(getError(), videoAlbums.getError()) && getState() == videoAlbums.getState() && this.pinned == videoAlbums.pinned && this.privacyCategory == videoAlbums.privacyCategory;
        }

        public int hashCode() {
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.albums.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            VideoAlbumsWrapper videoAlbumsWrapper = this.albums;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sb = new StringBuilder("VideoAlbums(albums=");
            sb.append(videoAlbumsWrapper);
            sb.append(", footer=");
            sb.append(footer);
            sb.append(", empty=");
            sb.append(empty);
            sb.append(", error=");
            sb.append(error);
            sb.append(", state=");
            sb.append(state);
            sb.append(", pinned=");
            sb.append(z);
            sb.append(", privacyCategory=");
            sb.append(category);
            sb.append(")");
            return sb.toString();
        }

        public VideoAlbums(VideoAlbumsWrapper videoAlbumsWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL.
            this(videoAlbumsWrapper, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Section of group chats, with tab ContentTab.Chats built from pinned and category.
     */
    public static final class Chat extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;

        public final List<GroupChat> chats;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Chat.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.CHAT;
        }

        /**
         * Stores the chat list as given; its equals and hashCode decide item equality together
         * with the shared parts.
         */
        public Chat(List<GroupChat> list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Chats(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.chats = list;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final List<GroupChat> getChats() {
            return this.chats;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Chat)) {
                return false;
            }
            Chat chat = (Chat) o;
            return Intrinsics.areEqual(this.chats, chat.chats) && Intrinsics.areEqual(getFooter(), chat.getFooter()) && Intrinsics.areEqual(getEmpty(), chat.getEmpty()) && Intrinsics.areEqual(getError(), chat.getError()) && getState() == chat.getState() && this.pinned == chat.pinned && this.privacyCategory == chat.privacyCategory;
        }

        public int hashCode() {
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.chats.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            List<GroupChat> list = this.chats;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sbY = new StringBuilder("Chat(chats=");
            sbY.append(list);
            sbY.append(", footer=");
            sbY.append(footer);
            sbY.append(", empty=");
            sbY.append(empty);
            sbY.append(", error=");
            sbY.append(error);
            sbY.append(", state=");
            sbY.append(state);
            sbY.append(", pinned=");
            sbY.append(z);
            sbY.append(", privacyCategory=");
            sbY.append(category);
            sbY.append(")");
            return sbY.toString();
        }

        public Chat(List list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL.
            this(list, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Pairs a Document with an optional type value from DocsGetTypesResult. Only the document has
     * a getter; the type is read as a public field.
     */
    public static final class DocumentWrapper {
        public final Document document;
        public final DocsGetTypesResult.DocType.Type type;

        public DocumentWrapper(Document document, DocsGetTypesResult.DocType.Type type) {
            this.document = document;
            this.type = type;
        }

        public final Document getDocument() {
            return this.document;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DocumentWrapper)) {
                return false;
            }
            DocumentWrapper documentWrapper = (DocumentWrapper) o;
            // The document compares with its equals, the type by reference with ==, so two
            // wrappers with no type are equal when the documents are.
            return Intrinsics.areEqual(this.document, documentWrapper.document) && this.type == documentWrapper.type;
        }

        /**
         * Document hash times 31 plus the type hash, 0 for a null type; the document is hashed
         * directly and must not be null.
         */
        public int hashCode() {
            int iHashCode = this.document.hashCode() * 31;
            DocsGetTypesResult.DocType.Type type = this.type;
            return iHashCode + (type == null ? 0 : type.hashCode());
        }

        public String toString() {
            Document document = this.document;
            DocsGetTypesResult.DocType.Type type = this.type;
            StringBuilder sb = new StringBuilder("DocumentWrapper(document=");
            sb.append(document);
            sb.append(", type=");
            sb.append(type);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Documents section over a list of DocumentWrapper, with tab ContentTab.Documents; list
     * equality follows DocumentWrapper.equals element by element.
     */
    public static final class Documents extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public final List<DocumentWrapper> documents;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Documents.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.DOCUMENTS;
        }

        /**
         * Arguments: documents, footer, empty, error, state, pinned, category; pinned and category
         * go into the new tab.
         */
        public Documents(List<DocumentWrapper> list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Documents(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.documents = list;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final List<DocumentWrapper> getDocuments() {
            return this.documents;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Documents)) {
                return false;
            }
            Documents documents = (Documents) o;
            return Intrinsics.areEqual(this.documents, documents.documents) && Intrinsics.areEqual(getFooter(), documents.getFooter()) && Intrinsics.areEqual(getEmpty(), documents.getEmpty()) && Intrinsics.areEqual(getError(), documents.getError()) && getState() == documents.getState() && this.pinned == documents.pinned && this.privacyCategory == documents.privacyCategory;
        }

        public int hashCode() {
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.documents.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            List<DocumentWrapper> list = this.documents;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sbY = new StringBuilder("Documents(documents=");
            sbY.append(list);
            sbY.append(", footer=");
            sbY.append(footer);
            sbY.append(", empty=");
            sbY.append(empty);
            sbY.append(", error=");
            sbY.append(error);
            sbY.append(", state=");
            sbY.append(state);
            sbY.append(", pinned=");
            sbY.append(z);
            sbY.append(", privacyCategory=");
            sbY.append(category);
            sbY.append(")");
            return sbY.toString();
        }

        public Documents(List list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL.
            this(list, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Market section: goods plus an optional EmptyTooltip exposed through MarketItemsOwner, with
     * tab ContentTab.Market.
     */
    public static final class Market extends ProfileContentItem implements MarketItemsOwner {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;

        public final List<Good> marketItems;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;
        public final EmptyTooltip onEmptyTooltip;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Market.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.MARKET;
        }

        /**
         * Accepts a list of any Good subtype; the cast to List<Good> only changes the static type,
         * and the caller's list object is stored.
         */
        public Market(List<? extends Good> list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, EmptyTooltip emptyTooltip) {
            super(new ContentTab.Market(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.marketItems = (List<Good>) list;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
            this.onEmptyTooltip = emptyTooltip;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        /**
         * Implements MarketItemsOwner; the value may be null, which equals and hashCode both
         * allow.
         */
        @Override
        public EmptyTooltip getOnEmptyTooltip() {
            return this.onEmptyTooltip;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final List<Good> getMarketItems() {
            return this.marketItems;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Market)) {
                return false;
            }
            Market market = (Market) o;
            // Compares goods, shared parts, pinned and category, then the tooltip, which must be
            // both null or equal.
            return Intrinsics.areEqual(this.marketItems, market.marketItems) && Intrinsics.areEqual(getFooter(), market.getFooter()) && Intrinsics.areEqual(getEmpty(), market.getEmpty()) && Intrinsics.areEqual(getError(), market.getError()) && getState() == market.getState() && this.pinned == market.pinned && this.privacyCategory == market.privacyCategory && Intrinsics.areEqual(getOnEmptyTooltip(), market.getOnEmptyTooltip());
        }

        /**
         * Same chain as the other sections, then one more step: result * 31 plus the tooltip hash,
         * 0 for no tooltip.
         */
        public int hashCode() {
            int iHashCode = this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.marketItems.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
            EmptyTooltip emptyTooltip = this.onEmptyTooltip;
            return iHashCode * 31 + (emptyTooltip == null ? 0 : emptyTooltip.hashCode());
        }

        public String toString() {
            List<Good> list = this.marketItems;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            EmptyTooltip tooltip = getOnEmptyTooltip();
            StringBuilder sbY = new StringBuilder("Market(marketItems=");
            sbY.append(list);
            sbY.append(", footer=");
            sbY.append(footer);
            sbY.append(", empty=");
            sbY.append(empty);
            sbY.append(", error=");
            sbY.append(error);
            sbY.append(", state=");
            sbY.append(state);
            sbY.append(", pinned=");
            sbY.append(z);
            sbY.append(", privacyCategory=");
            sbY.append(category);
            sbY.append(", onEmptyTooltip=");
            sbY.append(tooltip);
            sbY.append(")");
            return sbY.toString();
        }

        /**
         * Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL; the tooltip has
         * no default and is passed through, so null stays null.
         */
        public Market(List list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, EmptyTooltip emptyTooltip, int i, DefaultConstructorMarker marker) {
            this(list, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category, emptyTooltip);
        }
    }

    /**
     * Section showing photos and photo albums together, with tab ContentTab.Photos (the same kind
     * Photos builds) and VIEW_TYPE MIXED_PHOTOS_ALBUMS.
     */
    public static final class MixedPhotosAlbums extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;

        public final PhotoAlbumsWrapper albums;
        public final State state;

        public final PhotosWrapper photos;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return MixedPhotosAlbums.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.MIXED_PHOTOS_ALBUMS;
        }

        /**
         * Argument order: photos, albums, footer, empty, error, state, pinned, category. The two
         * wrappers come first, which moves the pinned and category bits to 64 and 128.
         */
        public MixedPhotosAlbums(PhotosWrapper photosWrapper, PhotoAlbumsWrapper photoAlbumsWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Photos(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.photos = photosWrapper;
            this.albums = photoAlbumsWrapper;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final PhotoAlbumsWrapper getAlbums() {
            return this.albums;
        }

        public final PhotosWrapper getPhotos() {
            return this.photos;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MixedPhotosAlbums)) {
                return false;
            }
            MixedPhotosAlbums mixedPhotosAlbums = (MixedPhotosAlbums) o;
            // Photos compare with PhotosWrapper.equals and albums with PhotoAlbumsWrapper.equals
            // before the shared parts, pinned and category.
            return Intrinsics.areEqual(this.photos, mixedPhotosAlbums.photos) && Intrinsics.areEqual(this.albums, mixedPhotosAlbums.albums) && Intrinsics.areEqual(getFooter(), mixedPhotosAlbums.getFooter()) && Intrinsics.areEqual(getEmpty(), mixedPhotosAlbums.getEmpty()) && Intrinsics.areEqual(getError(), mixedPhotosAlbums.getError()) && getState() == mixedPhotosAlbums.getState() && this.pinned == mixedPhotosAlbums.pinned && this.privacyCategory == mixedPhotosAlbums.privacyCategory;
        }

        /**
         * First folds photos, albums and footer into iHashCode, then continues the same 31-based
         * chain with empty, error, state, pinned and category; both wrappers must be non-null.
         */
        public int hashCode() {
            int iHashCode = ((this.albums.hashCode() + (this.photos.hashCode() * 31)) * 31) + getFooter().hashCode();
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + (iHashCode * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            PhotosWrapper photosWrapper = this.photos;
            PhotoAlbumsWrapper photoAlbumsWrapper = this.albums;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sbA = new StringBuilder("MixedPhotosAlbums(photos=");
            sbA.append(photosWrapper);
            sbA.append(", albums=");
            sbA.append(photoAlbumsWrapper);
            sbA.append(", footer=");
            sbA.append(footer);
            sbA.append(", empty=");
            sbA.append(empty);
            sbA.append(", error=");
            sbA.append(error);
            sbA.append(", state=");
            sbA.append(state);
            sbA.append(", pinned=");
            sbA.append(z);
            sbA.append(", privacyCategory=");
            sbA.append(category);
            sbA.append(")");
            return sbA.toString();
        }

        /**
         * Bit-mask constructor: bit 64 sets pinned false and bit 128 category ALL.
         */
        public MixedPhotosAlbums(PhotosWrapper photosWrapper, PhotoAlbumsWrapper photoAlbumsWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            this(photosWrapper, photoAlbumsWrapper, footer, emptyContent, errorContent, state, (i & 64) != 0 ? false : z, (i & 128) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Section showing videos and video albums together, with tab ContentTab.Videos and VIEW_TYPE
     * MIXED_VIDEOS_ALBUMS.
     */
    public static final class MixedVideosAlbums extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;

        public final VideoAlbumsWrapper albums;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public final VideoWrapper videos;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return MixedVideosAlbums.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.MIXED_VIDEOS_ALBUMS;
        }

        /**
         * Argument order: videos, albums, footer, empty, error, state, pinned, category; pinned
         * and category build the tab.
         */
        public MixedVideosAlbums(VideoWrapper videoWrapper, VideoAlbumsWrapper videoAlbumsWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Videos(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.videos = videoWrapper;
            this.albums = videoAlbumsWrapper;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final VideoAlbumsWrapper getAlbums() {
            return this.albums;
        }

        public final VideoWrapper getVideos() {
            return this.videos;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MixedVideosAlbums)) {
                return false;
            }
            MixedVideosAlbums mixedVideosAlbums = (MixedVideosAlbums) o;
            return Intrinsics.areEqual(this.videos, mixedVideosAlbums.videos) && Intrinsics.areEqual(this.albums, mixedVideosAlbums.albums) && Intrinsics.areEqual(getFooter(), mixedVideosAlbums.getFooter()) && Intrinsics.areEqual(getEmpty(), mixedVideosAlbums.getEmpty()) && Intrinsics.areEqual(getError(), mixedVideosAlbums.getError()) && getState() == mixedVideosAlbums.getState() && this.pinned == mixedVideosAlbums.pinned && this.privacyCategory == mixedVideosAlbums.privacyCategory;
        }

        public int hashCode() {
            // Folds videos, albums and footer first, then chains empty, error, state, pinned and
            // category, each step times 31.
            int iHashCode = ((this.albums.hashCode() + (this.videos.hashCode() * 31)) * 31) + getFooter().hashCode();
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + (iHashCode * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            VideoWrapper videoWrapper = this.videos;
            VideoAlbumsWrapper videoAlbumsWrapper = this.albums;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sb = new StringBuilder("MixedVideosAlbums(videos=");
            sb.append(videoWrapper);
            sb.append(", albums=");
            sb.append(videoAlbumsWrapper);
            sb.append(", footer=");
            sb.append(footer);
            sb.append(", empty=");
            sb.append(empty);
            sb.append(", error=");
            sb.append(error);
            sb.append(", state=");
            sb.append(state);
            sb.append(", pinned=");
            sb.append(z);
            sb.append(", privacyCategory=");
            sb.append(category);
            sb.append(")");
            return sb.toString();
        }

        public MixedVideosAlbums(VideoWrapper videoWrapper, VideoAlbumsWrapper videoAlbumsWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 64 sets pinned false and bit 128 category ALL.
            this(videoWrapper, videoAlbumsWrapper, footer, emptyContent, errorContent, state, (i & 64) != 0 ? false : z, (i & 128) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * NFT section holding Nft items, with tab ContentTab.Nfts built from pinned and category.
     */
    public static final class Nfts extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;

        public final List<Nft> nfts;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Nfts.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.NFTS;
        }

        public Nfts(List<Nft> list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Nfts(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.nfts = list;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final List<Nft> getNfts() {
            return this.nfts;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Nfts)) {
                return false;
            }
            Nfts nfts = (Nfts) o;
            return Intrinsics.areEqual(this.nfts, nfts.nfts) && Intrinsics.areEqual(getFooter(), nfts.getFooter()) && Intrinsics.areEqual(getEmpty(), nfts.getEmpty()) && Intrinsics.areEqual(getError(), nfts.getError()) && getState() == nfts.getState() && this.pinned == nfts.pinned && this.privacyCategory == nfts.privacyCategory;
        }

        public int hashCode() {
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.nfts.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            List<Nft> list = this.nfts;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sbY = new StringBuilder("Nfts(nfts=");
            sbY.append(list);
            sbY.append(", footer=");
            sbY.append(footer);
            sbY.append(", empty=");
            sbY.append(empty);
            sbY.append(", error=");
            sbY.append(error);
            sbY.append(", state=");
            sbY.append(state);
            sbY.append(", pinned=");
            sbY.append(z);
            sbY.append(", privacyCategory=");
            sbY.append(category);
            sbY.append(")");
            return sbY.toString();
        }

        public Nfts(List list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL.
            this(list, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Events section whose items are Group objects; the tab is ContentTab.Events.
     */
    public static final class Events extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;

        public final List<Group> groups;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Events.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.EVENTS;
        }

        /**
         * The unchecked cast keeps the caller's list object; only its static type changes to
         * List<Group>.
         */
        public Events(List<? extends Group> list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Events(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.groups = (List<Group>) list;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final List<Group> getGroups() {
            return this.groups;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Events)) {
                return false;
            }
            Events events = (Events) o;
            return Intrinsics.areEqual(this.groups, events.groups) && Intrinsics.areEqual(getFooter(), events.getFooter()) && Intrinsics.areEqual(getEmpty(), events.getEmpty()) && Intrinsics.areEqual(getError(), events.getError()) && getState() == events.getState() && this.pinned == events.pinned && this.privacyCategory == events.privacyCategory;
        }

        public int hashCode() {
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.groups.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            List<Group> list = this.groups;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sbY = new StringBuilder("Events(groups=");
            sbY.append(list);
            sbY.append(", footer=");
            sbY.append(footer);
            sbY.append(", empty=");
            sbY.append(empty);
            sbY.append(", error=");
            sbY.append(error);
            sbY.append(", state=");
            sbY.append(state);
            sbY.append(", pinned=");
            sbY.append(z);
            sbY.append(", privacyCategory=");
            sbY.append(category);
            sbY.append(")");
            return sbY.toString();
        }

        public Events(List list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL.
            this(list, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Classified categories of one owner with an optional add-product URL; the tab is
     * ContentTab.Classifieds, the same kind Classifieds builds.
     */
    public static final class ClassifiedCategories extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final String addProductUrl;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;

        public final List<ClassifiedCategory> items;
        /**
         * Owner id compared with == and hashed with Long.hashCode, which folds the high 32 bits
         * into the low ones; for 5 the hash is 5.
         */
        public final long ownerId;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return ClassifiedCategories.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.CLASSIFIED_CATEGORIES;
        }

        /**
         * Argument order: items, ownerId, addProductUrl, footer, empty, error, state, pinned,
         * category; only pinned and category reach the tab.
         */
        public ClassifiedCategories(List<ClassifiedCategory> list, long j, String str, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Classifieds(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.items = list;
            this.ownerId = j;
            this.addProductUrl = str;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final String getAddProductUrl() {
            return this.addProductUrl;
        }

        public final List<ClassifiedCategory> getItems() {
            return this.items;
        }

        public final long getOwnerId() {
            return this.ownerId;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ClassifiedCategories)) {
                return false;
            }
            ClassifiedCategories classifiedCategories = (ClassifiedCategories) o;
            // Compares items, owner id and URL (two nulls match), then the shared parts, pinned
            // and category.
            return Intrinsics.areEqual(this.items, classifiedCategories.items) && this.ownerId == classifiedCategories.ownerId && Intrinsics.areEqual(this.addProductUrl, classifiedCategories.addProductUrl) && Intrinsics.areEqual(getFooter(), classifiedCategories.getFooter()) && Intrinsics.areEqual(getEmpty(), classifiedCategories.getEmpty()) && Intrinsics.areEqual(getError(), classifiedCategories.getError()) && getState() == classifiedCategories.getState() && this.pinned == classifiedCategories.pinned && this.privacyCategory == classifiedCategories.privacyCategory;
        }

        /**
         * Starts from items * 31 + Long.hashCode(ownerId), multiplies by 31 and adds the URL hash
         * (0 when null), then continues the usual chain through footer, empty, error, state,
         * pinned and category.
         */
        public int hashCode() {
            int iC = (this.items.hashCode() * 31 + Long.hashCode(this.ownerId)) * 31;
            String str = this.addProductUrl;
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + ((iC + (str == null ? 0 : str.hashCode())) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            List<ClassifiedCategory> list = this.items;
            long j = this.ownerId;
            String str = this.addProductUrl;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sbX = new StringBuilder("ClassifiedCategories(items=");
            sbX.append(list);
            sbX.append(", ownerId=");
            sbX.append(j);
            sbX.append(", addProductUrl=");
            sbX.append(str);
            sbX.append(", footer=");
            sbX.append(footer);
            sbX.append(", empty=");
            sbX.append(empty);
            sbX.append(", error=");
            sbX.append(error);
            sbX.append(", state=");
            sbX.append(state);
            sbX.append(", pinned=");
            sbX.append(z);
            sbX.append(", privacyCategory=");
            sbX.append(category);
            sbX.append(")");
            return sbX.toString();
        }

        /**
         * Bit-mask constructor: bit 128 sets pinned false and bit 256 category ALL; the URL has no
         * default and is passed through even when null.
         */
        public ClassifiedCategories(List list, long j, String str, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            this(list, j, str, footer, emptyContent, errorContent, state, (i & 128) != 0 ? false : z, (i & 256) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Classified products with an optional add-product URL, with tab ContentTab.Classifieds built
     * from pinned and category.
     */
    public static final class Classifieds extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final String addProductUrl;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;

        public final List<ClassifiedProduct> items;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Classifieds.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.CLASSIFIEDS;
        }

        /**
         * Argument order: items, addProductUrl, footer, empty, error, state, pinned, category.
         */
        public Classifieds(List<ClassifiedProduct> list, String str, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Classifieds(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.items = list;
            this.addProductUrl = str;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final String getAddProductUrl() {
            return this.addProductUrl;
        }

        public final List<ClassifiedProduct> getItems() {
            return this.items;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Classifieds)) {
                return false;
            }
            Classifieds classifieds = (Classifieds) o;
            return Intrinsics.areEqual(this.items, classifieds.items) && Intrinsics.areEqual(this.addProductUrl, classifieds.addProductUrl) && Intrinsics.areEqual(getFooter(), classifieds.getFooter()) && Intrinsics.areEqual(getEmpty(), classifieds.getEmpty()) && Intrinsics.areEqual(getError(), classifieds.getError()) && getState() == classifieds.getState() && this.pinned == classifieds.pinned && this.privacyCategory == classifieds.privacyCategory;
        }

        /**
         * Items hash times 31 plus the nullable URL hash starts the chain, followed by footer,
         * empty, error, state, pinned and category.
         */
        public int hashCode() {
            int iHashCode = this.items.hashCode() * 31;
            String str = this.addProductUrl;
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + ((iHashCode + (str == null ? 0 : str.hashCode())) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            List<ClassifiedProduct> list = this.items;
            String str = this.addProductUrl;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sbY = new StringBuilder("Classifieds(items=");
            sbY.append(list);
            sbY.append(", addProductUrl=");
            sbY.append(str);
            sbY.append(", footer=");
            sbY.append(footer);
            sbY.append(", empty=");
            sbY.append(empty);
            sbY.append(", error=");
            sbY.append(error);
            sbY.append(", state=");
            sbY.append(state);
            sbY.append(", pinned=");
            sbY.append(z);
            sbY.append(", privacyCategory=");
            sbY.append(category);
            sbY.append(")");
            return sbY.toString();
        }

        public Classifieds(List list, String str, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 64 sets pinned false and bit 128 category ALL.
            this(list, str, footer, emptyContent, errorContent, state, (i & 64) != 0 ? false : z, (i & 128) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Clips section. It reuses VideoWrapper for its items, so clip equality follows
     * VideoWrapper.equals; the tab is ContentTab.Clips.
     */
    public static final class Clips extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;

        public final VideoWrapper clips;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Clips.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.CLIPS;
        }

        public Clips(VideoWrapper videoWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Clips(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.clips = videoWrapper;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final VideoWrapper getClips() {
            return this.clips;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Clips)) {
                return false;
            }
            Clips clips = (Clips) o;
            return Intrinsics.areEqual(this.clips, clips.clips) && Intrinsics.areEqual(getFooter(), clips.getFooter()) && Intrinsics.areEqual(getEmpty(), clips.getEmpty()) && Intrinsics.areEqual(getError(), clips.getError()) && getState() == clips.getState() && this.pinned == clips.pinned && this.privacyCategory == clips.privacyCategory;
        }

        public int hashCode() {
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.clips.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            VideoWrapper videoWrapper = this.clips;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sb = new StringBuilder("Clips(clips=");
            sb.append(videoWrapper);
            sb.append(", footer=");
            sb.append(footer);
            sb.append(", empty=");
            sb.append(empty);
            sb.append(", error=");
            sb.append(error);
            sb.append(", state=");
            sb.append(state);
            sb.append(", pinned=");
            sb.append(z);
            sb.append(", privacyCategory=");
            sb.append(category);
            sb.append(")");
            return sb.toString();
        }

        public Clips(VideoWrapper videoWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL.
            this(videoWrapper, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Articles of a community. Same fields and rules as Articles, with tab ContentTab.Articles but
     * its own VIEW_TYPE COMMUNITY_ARTICLES; the instanceof checks keep Articles and
     * CommunityArticles unequal even with equal fields.
     */
    public static final class CommunityArticles extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final ArticleAuthor author;

        public final List<ArticleAttachment> articles;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return CommunityArticles.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.COMMUNITY_ARTICLES;
        }

        public CommunityArticles(ArticleAuthor author, List<ArticleAttachment> list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Articles(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.author = author;
            this.articles = list;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final List<ArticleAttachment> getArticles() {
            return this.articles;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CommunityArticles)) {
                return false;
            }
            CommunityArticles communityArticles = (CommunityArticles) o;
            return Intrinsics.areEqual(this.author, communityArticles.author) && Intrinsics.areEqual(this.articles, communityArticles.articles) && Intrinsics.areEqual(getFooter(), communityArticles.getFooter()) && Intrinsics.areEqual(getEmpty(), communityArticles.getEmpty()) && Intrinsics.areEqual(getError(), communityArticles.getError()) && getState() == communityArticles.getState() && this.pinned == communityArticles.pinned && this.privacyCategory == communityArticles.privacyCategory;
        }

        public int hashCode() {
            ArticleAuthor author = this.author;
            int i1 = ((((((author == null ? 0 : author.hashCode()) * 31 + this.articles.hashCode()) * 31 + getFooter().hashCode()) * 31
                    + getEmpty().hashCode()) * 31 + getError().hashCode()) * 31 + getState().hashCode()) * 31;
            return (i1 + (this.pinned ? 1 : 0)) * 31 + this.privacyCategory.hashCode();
        }

        public String toString() {
            ArticleAuthor author = this.author;
            List<ArticleAttachment> list = this.articles;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sb = new StringBuilder("CommunityArticles(author=");
            sb.append(author);
            sb.append(", articles=");
            sb.append(list);
            sb.append(", footer=");
            sb.append(footer);
            sb.append(", empty=");
            sb.append(empty);
            sb.append(", error=");
            sb.append(error);
            sb.append(", state=");
            sb.append(state);
            sb.append(", pinned=");
            sb.append(z);
            sb.append(", privacyCategory=");
            sb.append(category);
            sb.append(")");
            return sb.toString();
        }

        public CommunityArticles(ArticleAuthor author, List list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 1 sets author to null, bit 64 pinned false and bit 128
            // category ALL.
            this((i & 1) != 0 ? null : author, list, footer, emptyContent, errorContent, state, (i & 64) != 0 ? false : z, (i & 128) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Discussion section with DiscussionItem entries, with tab ContentTab.Discussions built from
     * pinned and category.
     */
    public static final class Discussion extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;

        public final List<DiscussionItem> discussions;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Discussion.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.DISCUSSION;
        }

        public Discussion(List<DiscussionItem> list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Discussions(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.discussions = list;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final List<DiscussionItem> getDiscussions() {
            return this.discussions;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Discussion)) {
                return false;
            }
            Discussion discussion = (Discussion) o;
            return Intrinsics.areEqual(this.discussions, discussion.discussions) && Intrinsics.areEqual(getFooter(), discussion.getFooter()) && Intrinsics.areEqual(getEmpty(), discussion.getEmpty()) && Intrinsics.areEqual(getError(), discussion.getError()) && getState() == discussion.getState() && this.pinned == discussion.pinned && this.privacyCategory == discussion.privacyCategory;
        }

        public int hashCode() {
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.discussions.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            List<DiscussionItem> list = this.discussions;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sbY = new StringBuilder("Discussion(discussions=");
            sbY.append(list);
            sbY.append(", footer=");
            sbY.append(footer);
            sbY.append(", empty=");
            sbY.append(empty);
            sbY.append(", error=");
            sbY.append(error);
            sbY.append(", state=");
            sbY.append(state);
            sbY.append(", pinned=");
            sbY.append(z);
            sbY.append(", privacyCategory=");
            sbY.append(category);
            sbY.append(")");
            return sbY.toString();
        }

        public Discussion(List list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL.
            this(list, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Service offers held as goods, with an optional empty-state tooltip exposed through
     * MarketItemsOwner; the tab is ContentTab.MarketServices.
     */
    public static final class MarketService extends ProfileContentItem implements MarketItemsOwner {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;

        public final List<Good> marketItems;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;
        public final EmptyTooltip onEmptyTooltip;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return MarketService.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.MARKET_SERVICE;
        }

        /**
         * Same layout as the Market constructor: the cast keeps the caller's list, and the tooltip
         * is stored as given, null included.
         */
        public MarketService(List<? extends Good> list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, EmptyTooltip emptyTooltip) {
            super(new ContentTab.MarketServices(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.marketItems = (List<Good>) list;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
            this.onEmptyTooltip = emptyTooltip;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyTooltip getOnEmptyTooltip() {
            return this.onEmptyTooltip;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final List<Good> getMarketItems() {
            return this.marketItems;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MarketService)) {
                return false;
            }
            MarketService marketService = (MarketService) o;
            return Intrinsics.areEqual(this.marketItems, marketService.marketItems) && Intrinsics.areEqual(getFooter(), marketService.getFooter()) && Intrinsics.areEqual(getEmpty(), marketService.getEmpty()) && Intrinsics.areEqual(getError(), marketService.getError()) && getState() == marketService.getState() && this.pinned == marketService.pinned && this.privacyCategory == marketService.privacyCategory && Intrinsics.areEqual(getOnEmptyTooltip(), marketService.getOnEmptyTooltip());
        }

        public int hashCode() {
            int iHashCode = this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.marketItems.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
            EmptyTooltip emptyTooltip = this.onEmptyTooltip;
            // Appends the tooltip as a final 31-based step, 0 when there is none.
            return iHashCode * 31 + (emptyTooltip == null ? 0 : emptyTooltip.hashCode());
        }

        public String toString() {
            List<Good> list = this.marketItems;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            EmptyTooltip tooltip = getOnEmptyTooltip();
            StringBuilder sbY = new StringBuilder("MarketService(marketItems=");
            sbY.append(list);
            sbY.append(", footer=");
            sbY.append(footer);
            sbY.append(", empty=");
            sbY.append(empty);
            sbY.append(", error=");
            sbY.append(error);
            sbY.append(", state=");
            sbY.append(state);
            sbY.append(", pinned=");
            sbY.append(z);
            sbY.append(", privacyCategory=");
            sbY.append(category);
            sbY.append(", onEmptyTooltip=");
            sbY.append(tooltip);
            sbY.append(")");
            return sbY.toString();
        }

        public MarketService(List list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, EmptyTooltip emptyTooltip, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL; the tooltip
            // is passed through unchanged.
            this(list, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category, emptyTooltip);
        }
    }

    /**
     * Same goods and tab kind as MarketService but a separate VIEW_TYPE and no tooltip; it does
     * not implement MarketItemsOwner.
     */
    public static final class MarketServiceRow extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;

        public final List<Good> marketItems;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return MarketServiceRow.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.MARKET_SERVICE_ROW;
        }

        public MarketServiceRow(List<? extends Good> list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.MarketServices(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.marketItems = (List<Good>) list;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final List<Good> getMarketItems() {
            return this.marketItems;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MarketServiceRow)) {
                return false;
            }
            MarketServiceRow marketServiceRow = (MarketServiceRow) o;
            return Intrinsics.areEqual(this.marketItems, marketServiceRow.marketItems) && Intrinsics.areEqual(getFooter(), marketServiceRow.getFooter()) && Intrinsics.areEqual(getEmpty(), marketServiceRow.getEmpty()) && Intrinsics.areEqual(getError(), marketServiceRow.getError()) && getState() == marketServiceRow.getState() && this.pinned == marketServiceRow.pinned && this.privacyCategory == marketServiceRow.privacyCategory;
        }

        public int hashCode() {
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.marketItems.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            List<Good> list = this.marketItems;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sbY = new StringBuilder("MarketServiceRow(marketItems=");
            sbY.append(list);
            sbY.append(", footer=");
            sbY.append(footer);
            sbY.append(", empty=");
            sbY.append(empty);
            sbY.append(", error=");
            sbY.append(error);
            sbY.append(", state=");
            sbY.append(state);
            sbY.append(", pinned=");
            sbY.append(z);
            sbY.append(", privacyCategory=");
            sbY.append(category);
            sbY.append(")");
            return sbY.toString();
        }

        public MarketServiceRow(List list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL.
            this(list, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Photo albums wrapper whose equality checks eight PhotoAlbum fields instead of calling
     * PhotoAlbum.equals.
     */
    public static final class PhotoAlbumsWrapper {

        public final List<PhotoAlbum> albums;

        public PhotoAlbumsWrapper(List<? extends PhotoAlbum> list) {
            // The cast keeps the given list object; only its static type changes.
            this.albums = (List<PhotoAlbum>) list;
        }

        public final List<PhotoAlbum> getAlbums() {
            return this.albums;
        }

        /**
         * Returns false for null or other types. z records whether sizes match; zip pairs albums
         * up to the shorter length, and any pair differing in title, size, description, ownerId,
         * createdTime, id, thumb or privacyView returns false. If every pair matches, z decides.
         * Example: [a, b] against [a] yields one matching pair, then false from the size test; two
         * empty lists return true.
         */
        public boolean equals(Object o) {
            PhotoAlbumsWrapper photoAlbumsWrapper = o instanceof PhotoAlbumsWrapper ? (PhotoAlbumsWrapper) o : null;
            if (photoAlbumsWrapper == null) {
                return false;
            }
            List<PhotoAlbum> list = photoAlbumsWrapper.albums;
            boolean z = this.albums.size() == list.size();
            Iterable iterableC1 = CollectionsKt.zip(this.albums, list);
            if (!(iterableC1 instanceof Collection) || !((Collection) iterableC1).isEmpty()) {
                Iterator it = iterableC1.iterator();
                while (it.hasNext()) {
                    Pair pair = (Pair) it.next();
                    PhotoAlbum photoAlbum = (PhotoAlbum) pair.getFirst();
                    PhotoAlbum photoAlbum2 = (PhotoAlbum) pair.getSecond();
                    if (!(Intrinsics.areEqual(photoAlbum.title, photoAlbum2.title) && photoAlbum.size == photoAlbum2.size && Intrinsics.areEqual(photoAlbum.description, photoAlbum2.description) && Intrinsics.areEqual(photoAlbum.ownerId, photoAlbum2.ownerId) && photoAlbum.createdTime == photoAlbum2.createdTime && photoAlbum.id == photoAlbum2.id && Intrinsics.areEqual(photoAlbum.thumb, photoAlbum2.thumb) && Intrinsics.areEqual(photoAlbum.privacyView, photoAlbum2.privacyView))) {
                        return false;
                    }
                }
                return z;
            }
            return z;
        }

        /**
         * Sums Objects.hash over the same eight fields, times 31, so equal wrappers hash alike and
         * album order does not change the result. Example: albums whose field hashes are 2 and 3
         * give 62 + 93 = 155; an empty list gives 0.
         */
        public int hashCode() {
            Iterator<PhotoAlbum> it = this.albums.iterator();
            int iB = 0;
            while (it.hasNext()) {
                PhotoAlbum next = it.next();
                iB += Objects.hash(next.title, next.size, next.description, next.ownerId, next.createdTime, next.id, next.thumb, next.privacyView) * 31;
            }
            return iB;
        }

        public String toString() {
            return "PhotoAlbumsWrapper(albums=" + this.albums + ")";
        }
    }

    /**
     * Video albums wrapper whose equality compares selected VideoAlbum fields pair by pair.
     */
    public static final class VideoAlbumsWrapper {

        public final List<VideoAlbum> albums;

        public VideoAlbumsWrapper(List<VideoAlbum> list) {
            this.albums = list;
        }

        public final List<VideoAlbum> getAlbums() {
            return this.albums;
        }

        /**
         * Pairs albums by position with zip and returns false at the first pair differing in id,
         * ownerId, title, count or image; otherwise it returns true.
         */
        public boolean equals(Object o) {
            VideoAlbumsWrapper videoAlbumsWrapper = o instanceof VideoAlbumsWrapper ? (VideoAlbumsWrapper) o : null;
            if (videoAlbumsWrapper == null) {
                return false;
            }
            List<VideoAlbum> list = videoAlbumsWrapper.albums;
            Iterable iterableC1 = CollectionsKt.zip(this.albums, list);
            if (!(iterableC1 instanceof Collection) || !((Collection) iterableC1).isEmpty()) {
                Iterator it = iterableC1.iterator();
                while (it.hasNext()) {
                    Pair pair = (Pair) it.next();
                    VideoAlbum videoAlbum = (VideoAlbum) pair.getFirst();
                    VideoAlbum videoAlbum2 = (VideoAlbum) pair.getSecond();
                    if (!(videoAlbum.id == videoAlbum2.id && Intrinsics.areEqual(videoAlbum.ownerId, videoAlbum2.ownerId) && Intrinsics.areEqual(videoAlbum.title, videoAlbum2.title) && videoAlbum.count == videoAlbum2.count && Intrinsics.areEqual(videoAlbum.image, videoAlbum2.image))) {
                        return false;
                    }
                }
                return true;
            }
            return true;
        }

        /**
         * Delegates to the list's hashCode, which combines each VideoAlbum's own hashCode in
         * order.
         */
        public int hashCode() {
            return this.albums.hashCode();
        }

        public String toString() {
            return "VideoAlbumsWrapper(albums=" + this.albums + ")";
        }
    }

    /**
     * Wraps a list of VideoFile; Videos, Clips and MixedVideosAlbums all hold one.
     */
    public static final class VideoWrapper {

        public final List<VideoFile> data;

        public VideoWrapper(List<? extends VideoFile> list) {
            this.data = (List<VideoFile>) list;
        }

        public final List<VideoFile> getData() {
            return this.data;
        }

        /**
         * Pairs videos by position and compares video id, title, description, ownerId and image;
         * the first mismatch returns false, otherwise the result is true.
         */
        public boolean equals(Object o) {
            VideoWrapper videoWrapper = o instanceof VideoWrapper ? (VideoWrapper) o : null;
            if (videoWrapper == null) {
                return false;
            }
            Iterable iterableC1 = CollectionsKt.zip(this.data, videoWrapper.data);
            if (!(iterableC1 instanceof Collection) || !((Collection) iterableC1).isEmpty()) {
                Iterator it = iterableC1.iterator();
                while (it.hasNext()) {
                    Pair pair = (Pair) it.next();
                    VideoFile videoFile = (VideoFile) pair.getFirst();
                    VideoFile videoFile2 = (VideoFile) pair.getSecond();
                    if (!(Intrinsics.areEqual(videoFile.getVideoId(), videoFile2.getVideoId()) && Intrinsics.areEqual(videoFile.title, videoFile2.title) && Intrinsics.areEqual(videoFile.description, videoFile2.description) && Intrinsics.areEqual(videoFile.ownerId, videoFile2.ownerId) && Intrinsics.areEqual(videoFile.image, videoFile2.image))) {
                        return false;
                    }
                }
                return true;
            }
            return true;
        }

        public int hashCode() {
            return this.data.hashCode();
        }

        public String toString() {
            return "VideoWrapper(data=" + this.data + ")";
        }
    }

    /**
     * Narratives wrapper with order-sensitive equality and an order-independent hash.
     */
    public static final class NarrativesWrapper {

        public final List<Narrative> narratives;

        public NarrativesWrapper(List<Narrative> list) {
            this.narratives = list;
        }

        public final List<Narrative> getNarratives() {
            return this.narratives;
        }

        public boolean equals(Object o) {
            NarrativesWrapper narrativesWrapper;
            List<Narrative> list;
            // True only when the other is a NarrativesWrapper whose list is non-null, has the same
            // size and matches element by element with Arrays.equals, which calls each Narrative's
            // equals in order. Example: [x, y] against [y, x] is unequal even though both hash the
            // same. This wrapper's list must be non-null because size() is called on it.
            if ((o instanceof NarrativesWrapper) && (list = (narrativesWrapper = (NarrativesWrapper) o).narratives) != null && this.narratives.size() == list.size()) {
                Narrative[] narrativeArr = (Narrative[]) this.narratives.toArray(new Narrative[0]);
                List<Narrative> list2 = narrativesWrapper.narratives;
                if (Arrays.equals(narrativeArr, list2 != null ? (Narrative[]) list2.toArray(new Narrative[0]) : null)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Adds the hash of every narrative. Equal lists hold the same elements, so they always
         * give the same sum; an empty list gives 0.
         */
        public int hashCode() {
            Iterator<Narrative> it = this.narratives.iterator();
            int iHashCode = 0;
            while (it.hasNext()) {
                iHashCode += it.next().hashCode();
            }
            return iHashCode;
        }

        public String toString() {
            return "NarrativesWrapper(data=" + this.narratives + ")";
        }
    }

    /**
     * Photos with a tag count and a set of photo ids to show unblurred.
     */
    public static final class PhotosWrapper {

        public final List<Photo> photos;
        public final int tagsCount;

        /**
         * Compared as a set in equals and hashed by summing its ids, so insertion order never
         * matters.
         */
        public final Set<Integer> unblurredPhotoIds;

        public PhotosWrapper(List<? extends Photo> list, int i, Set<Integer> set) {
            this.photos = (List<Photo>) list;
            this.tagsCount = i;
            this.unblurredPhotoIds = set;
        }

        public final List<Photo> getPhotos() {
            return this.photos;
        }

        public final int getTagsCount() {
            return this.tagsCount;
        }

        /**
         * Sizes must match first; then zip pairs photos by position and each pair must be equal by
         * Photo.equals and have equal images. The result also needs equal tagsCount and equal id
         * sets. Example: the same photos with tagsCount 2 against 3 give false. Two empty photo
         * lists pass the photo check.
         */
        public boolean equals(Object o) {
            PhotosWrapper photosWrapper = o instanceof PhotosWrapper ? (PhotosWrapper) o : null;
            if (photosWrapper == null) {
                return false;
            }
            List<Photo> list = photosWrapper.photos;
            boolean z = false;
            if (this.photos.size() == list.size()) {
                z = true;
                Iterable iterableC1 = CollectionsKt.zip(this.photos, list);
                if (!(iterableC1 instanceof Collection) || !((Collection) iterableC1).isEmpty()) {
                    Iterator it = iterableC1.iterator();
                    while (it.hasNext()) {
                        Pair pair = (Pair) it.next();
                        Photo photo = (Photo) pair.getFirst();
                        Photo photo2 = (Photo) pair.getSecond();
                        if (!Intrinsics.areEqual(photo, photo2) || !Intrinsics.areEqual(photo.getImage(), photo2.getImage())) {
                            z = false;
                            break;
                        }
                    }
                }
            }
            return z && this.tagsCount == photosWrapper.tagsCount && Intrinsics.areEqual(this.unblurredPhotoIds, photosWrapper.unblurredPhotoIds);
        }

        /**
         * Photos list hash, then tagsCount, then the sum of the unblurred ids. Example: list hash
         * 1, tagsCount 2 and ids {3, 5} give (1 * 31 + 2) * 31 + 8 = 1031.
         */
        public int hashCode() {
            return (this.photos.hashCode() * 31 + this.tagsCount) * 31 + CollectionsKt.sumOfInt(this.unblurredPhotoIds);
        }

        public String toString() {
            List<Photo> list = this.photos;
            int i = this.tagsCount;
            Set<Integer> set = this.unblurredPhotoIds;
            StringBuilder sb = new StringBuilder("PhotosWrapper(photos=");
            sb.append(list);
            sb.append(", tagsCount=");
            sb.append(i);
            sb.append(", unblurredPhotoIds=");
            sb.append(set);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Music section data: playlists, tracks and an optional privacy category of its own.
     */
    public static final class MusicWrapper {

        public final List<Playlist> playlists;

        public final List<MusicTrack> musicTracks;
        public final ProfilePrivacy.Category privacyCategory;

        public MusicWrapper(List<Playlist> list, List<MusicTrack> list2, ProfilePrivacy.Category category) {
            this.playlists = list;
            this.musicTracks = list2;
            this.privacyCategory = category;
        }

        // Every playlist of the first list must have a match in the second one, and both lists must be of equal size.
        public final boolean playlistsMatch(List<Playlist> list, List<Playlist> list2) {
            Iterable<Playlist> iterable = list;
            // Checks each playlist of list against list2, requiring equals plus equal title and
            // thumb. A playlist found once in list2 can satisfy several entries, so [p, p] against
            // [p, q] passes. When list is empty the loop is skipped and only the size test
            // decides.
            if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
                Iterator<Playlist> it = iterable.iterator();
                while (it.hasNext()) {
                    Playlist playlist = it.next();
                    Iterable<Playlist> iterable2 = list2;
                    boolean found = false;
                    if (!(iterable2 instanceof Collection) || !((Collection) iterable2).isEmpty()) {
                        Iterator<Playlist> it2 = iterable2.iterator();
                        while (it2.hasNext()) {
                            Playlist playlist2 = it2.next();
                            if (Intrinsics.areEqual(playlist, playlist2) && Intrinsics.areEqual(playlist.getTitle(), playlist2.getTitle()) && Intrinsics.areEqual(playlist.getThumb(), playlist2.getThumb())) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        return false;
                    }
                }
            }
            return list.size() == list2.size();
        }

        public final List<MusicTrack> getMusicTracks() {
            return this.musicTracks;
        }

        public final List<Playlist> getPlaylists() {
            return this.playlists;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Requires the exact class MusicWrapper. Tracks match when the other list contains all
            // of this list's tracks and has the same size, so [t1, t2] equals [t2, t1]. Playlists
            // go through playlistsMatch with the other wrapper's list first. Categories compare by
            // identity, so two null categories match.
            if (o == null || !Intrinsics.areEqual(MusicWrapper.class, o.getClass())) {
                return false;
            }
            MusicWrapper musicWrapper = o instanceof MusicWrapper ? (MusicWrapper) o : null;
            return musicWrapper != null && musicWrapper.musicTracks.containsAll(this.musicTracks) && musicWrapper.musicTracks.size() == this.musicTracks.size() && playlistsMatch(musicWrapper.playlists, this.playlists) && musicWrapper.privacyCategory == this.privacyCategory;
        }

        public int hashCode() {
            // Combines the list hashes as (playlists * 31 + tracks) * 31, then adds the category
            // hash, 0 when the category is null.
            int iHashCode = (this.musicTracks.hashCode() + (this.playlists.hashCode() * 31)) * 31;
            ProfilePrivacy.Category category = this.privacyCategory;
            return iHashCode + (category != null ? category.hashCode() : 0);
        }

        public String toString() {
            List<Playlist> list = this.playlists;
            List<MusicTrack> list2 = this.musicTracks;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sbY = new StringBuilder("MusicWrapper(playlists=");
            sbY.append(list);
            sbY.append(", musicTracks=");
            sbY.append(list2);
            sbY.append(", privacyCategory=");
            sbY.append(category);
            sbY.append(")");
            return sbY.toString();
        }
    }

    /**
     * Section of text live announcements, with tab ContentTab.TextLives built from pinned and
     * category.
     */
    public static final class TextLives extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;
        public final State state;

        public final List<TextLiveAnnouncement> textLives;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return TextLives.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.TEXT_LIVES;
        }

        public TextLives(List<TextLiveAnnouncement> list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.TextLives(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.textLives = list;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final List<TextLiveAnnouncement> getTextLives() {
            return this.textLives;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TextLives)) {
                return false;
            }
            TextLives textLives = (TextLives) o;
            return Intrinsics.areEqual(this.textLives, textLives.textLives) && Intrinsics.areEqual(getFooter(), textLives.getFooter()) && Intrinsics.areEqual(getEmpty(), textLives.getEmpty()) && Intrinsics.areEqual(getError(), textLives.getError()) && getState() == textLives.getState() && this.pinned == textLives.pinned && this.privacyCategory == textLives.privacyCategory;
        }

        public int hashCode() {
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.textLives.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            List<TextLiveAnnouncement> list = this.textLives;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sbY = new StringBuilder("TextLives(textLives=");
            sbY.append(list);
            sbY.append(", footer=");
            sbY.append(footer);
            sbY.append(", empty=");
            sbY.append(empty);
            sbY.append(", error=");
            sbY.append(error);
            sbY.append(", state=");
            sbY.append(state);
            sbY.append(", pinned=");
            sbY.append(z);
            sbY.append(", privacyCategory=");
            sbY.append(category);
            sbY.append(")");
            return sbY.toString();
        }

        public TextLives(List list, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL.
            this(list, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Music section over a MusicWrapper, with tab ContentTab.Music. Track order does not affect
     * item equality because MusicWrapper.equals compares tracks with containsAll and a size test.
     */
    public static final class Music extends ProfileContentItem {

        public static final Companion COMPANION;
        public static final int SPAN_COUNT;
        public static final int VIEW_TYPE;
        public final Footer footer;
        public final EmptyContent empty;
        public final ErrorContent error;

        /**
         * The wrapper carries its own privacyCategory, separate from this item's privacyCategory;
         * both are stored and both take part in equality.
         */
        public final MusicWrapper musicWrapper;
        public final State state;
        public final boolean pinned;
        public final ProfilePrivacy.Category privacyCategory;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final int getViewType() {
                return Music.defaultViewType();
            }
        }

        static {
            Companion companion = new Companion(null);
            COMPANION = companion;
            SPAN_COUNT = 8;
            VIEW_TYPE = ProfileContentViewTypes.MUSIC;
        }

        public Music(MusicWrapper musicWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category) {
            super(new ContentTab.Music(z, category), footer, emptyContent, errorContent, state, VIEW_TYPE, null);
            this.musicWrapper = musicWrapper;
            this.footer = footer;
            this.empty = emptyContent;
            this.error = errorContent;
            this.state = state;
            this.pinned = z;
            this.privacyCategory = category;
        }

        public static final int defaultViewType() {
            return VIEW_TYPE;
        }

        @Override
        public EmptyContent getEmpty() {
            return this.empty;
        }

        @Override
        public ErrorContent getError() {
            return this.error;
        }

        @Override
        public Footer getFooter() {
            return this.footer;
        }

        @Override
        public State getState() {
            return this.state;
        }

        public final MusicWrapper getMusicWrapper() {
            return this.musicWrapper;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Music)) {
                return false;
            }
            Music music = (Music) o;
            return Intrinsics.areEqual(this.musicWrapper, music.musicWrapper) && Intrinsics.areEqual(getFooter(), music.getFooter()) && Intrinsics.areEqual(getEmpty(), music.getEmpty()) && Intrinsics.areEqual(getError(), music.getError()) && getState() == music.getState() && this.pinned == music.pinned && this.privacyCategory == music.privacyCategory;
        }

        public int hashCode() {
            return this.privacyCategory.hashCode() + (((this.pinned ? 1 : 0) + ((getState().hashCode() + ((getError().hashCode() + ((getEmpty().hashCode() + ((getFooter().hashCode() + (this.musicWrapper.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
        }

        public String toString() {
            MusicWrapper musicWrapper = this.musicWrapper;
            Footer footer = getFooter();
            EmptyContent empty = getEmpty();
            ErrorContent error = getError();
            State state = getState();
            boolean z = this.pinned;
            ProfilePrivacy.Category category = this.privacyCategory;
            StringBuilder sb = new StringBuilder("Music(musicWrapper=");
            sb.append(musicWrapper);
            sb.append(", footer=");
            sb.append(footer);
            sb.append(", empty=");
            sb.append(empty);
            sb.append(", error=");
            sb.append(error);
            sb.append(", state=");
            sb.append(state);
            sb.append(", pinned=");
            sb.append(z);
            sb.append(", privacyCategory=");
            sb.append(category);
            sb.append(")");
            return sb.toString();
        }

        public Music(MusicWrapper musicWrapper, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, boolean z, ProfilePrivacy.Category category, int i, DefaultConstructorMarker marker) {
            // Bit-mask constructor: bit 32 sets pinned false and bit 64 category ALL.
            this(musicWrapper, footer, emptyContent, errorContent, state, (i & 32) != 0 ? false : z, (i & 64) != 0 ? ProfilePrivacy.Category.ALL : category);
        }
    }

    /**
     * Fixed item with no content of its own: tab ContentTab.Placeholder.INSTANCE, state EMPTY and
     * the shared empty and error texts. It overrides no getters, so the base fields answer every
     * call.
     */
    public static final class Placeholder extends ProfileContentItem {

        /**
         * Single shared instance. Placeholder has no equals of its own, so two Placeholder objects
         * are equal only when they are the same instance.
         */
        public static final Placeholder INSTANCE = new Placeholder();

        public Placeholder() {
            // Builds its footer with mask 6: no separator, default Buttons with the DEFAULT more
            // button and no action, and no privacy note; the view type is
            // ProfileContentViewTypes.PLACEHOLDER.
            super(ContentTab.Placeholder.INSTANCE, new Footer(false, null, null, 6, null), EmptyContent.COMPANION.getEmpty(), ErrorContent.COMPANION.getError(), State.EMPTY, ProfileContentViewTypes.PLACEHOLDER, null);
        }
    }

    /**
     * Stores the six values exactly as given. Subclasses pass their tab, the caller's footer,
     * empty and error texts, the state and their VIEW_TYPE.
     */
    public ProfileContentItem(ContentTab contentTab, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, int i) {
        this.contentTab = contentTab;
        this.footerData = footer;
        this.emptyData = emptyContent;
        this.errorData = errorContent;
        this.itemState = state;
        this.viewType = i;
    }

    /**
     * Base getter. Section subclasses override this and the next two getters to return their own
     * copies, which hold the same objects as these base fields.
     */
    public EmptyContent getEmpty() {
        return this.emptyData;
    }

    public ErrorContent getError() {
        return this.errorData;
    }

    public Footer getFooter() {
        return this.footerData;
    }

    public State getState() {
        return this.itemState;
    }

    /**
     * Final, so every item reports the tab it was built with; PhotoAlbums returns the caller's tab
     * here.
     */
    public final ContentTab getContentTab() {
        return this.contentTab;
    }

    /**
     * Not overridden by the shown subclasses; it returns the VIEW_TYPE they passed, which matches
     * their static defaultViewType.
     */
    public int getViewType() {
        return this.viewType;
    }

    /**
     * Marker overload that subclasses call with null; it forwards to the six-argument constructor
     * and never reads the marker.
     */
    public ProfileContentItem(ContentTab contentTab, Footer footer, EmptyContent emptyContent, ErrorContent errorContent, State state, int i, DefaultConstructorMarker marker) {
        this(contentTab, footer, emptyContent, errorContent, state, i);
    }
}
