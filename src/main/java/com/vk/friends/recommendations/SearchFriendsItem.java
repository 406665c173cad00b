/*
 * Immutable value holder for one entry of a friend-search list: a Type tag, integer id, icon and
 * title values, and an optional link string. Callers build it through either constructor, and the
 * masked one fills omitted values with zero or null before delegating to the full one. equals,
 * hashCode and toString all draw on the same five fields, so items with matching fields are
 * interchangeable as map or set keys.
 */
package com.vk.friends.recommendations;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SearchFriendsItem {
    public enum Type {
        ICON_TEXT,
        SPACE,
        ICON_TEXT_USERS
    }
    public final int icon;
    public final int id;
    public final String link;
    public final int title;
    public final Type type;

    public SearchFriendsItem(Type type, int id, int icon, int title, String link) {
        this.type = type;
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.link = link;
    }

    // Each set bit in i4 replaces the matching argument with its default value.
    public SearchFriendsItem(Type type, int i, int i2, int i3, String str, int i4, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 is never tested, so type always passes through; bits 2, 4, 8 and 16 cover id,
        // icon, title and link. For example, i4 = 24 keeps id and icon, sets title to 0 and sets
        // link to null.
        this(type, (i4 & 2) != 0 ? 0 : i, (i4 & 4) != 0 ? 0 : i2, (i4 & 8) != 0 ? 0 : i3, (i4 & 16) != 0 ? null : str);
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getId() {
        return this.id;
    }

    public final String getLink() {
        return this.link;
    }

    public final int getTitle() {
        return this.title;
    }

    public final Type getType() {
        return this.type;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchFriendsItem)) {
            return false;
        }
        SearchFriendsItem searchFriendsItem = (SearchFriendsItem) obj;
        // link may be null, and areEqual treats two null links as equal.
        return this.type == searchFriendsItem.type && this.id == searchFriendsItem.id && this.icon == searchFriendsItem.icon && this.title == searchFriendsItem.title && Intrinsics.areEqual(this.link, searchFriendsItem.link);
    }

    public int hashCode() {
        int hashCode = ((((((((this.type.hashCode() * 31) + Integer.hashCode(this.id)) * 31) + Integer.hashCode(this.icon)) * 31) + Integer.hashCode(this.title)) * 31) + 0);
        String str = this.link;
        // A null link adds 0, which keeps hashCode consistent with equals treating two null links
        // alike.
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    public String toString() {
        Type type = this.type;
        int i = this.id;
        int i2 = this.icon;
        int i3 = this.title;
        String str = this.link;
        return "SearchFriendsItem(type=" + type + ", id=" + i + ", icon=" + i2 + ", title=" + i3 + ", link=" + str + ")";
    }
}
