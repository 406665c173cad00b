/*
 * Immutable view state for a contacts list screen, holding the banners to show, the contact
 * sections and the set of selected contacts. New states come from copy or copy$default, which keep
 * any field the caller leaves out, so each update produces a fresh object instead of mutating one.
 * The masked constructor substitutes empty collections, which keeps every field non-null when
 * defaults are used. hashCode relies on that, because it calls hashCode on each field directly.
 */
package com.vk.im.chatmembers.impl;

import com.vk.im.chatmembers.impl.ui.Contact;

import java.util.List;
import java.util.Set;

import xsna.BaseViewState;
import xsna.ContactsSection;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DisplayContactsListViewState extends BaseViewState {

    public final List<Banner> banners;
    public final List<ContactsSection> sections;
    public final Set<Contact> selectedContacts;

    public enum Banner {
        PERMISSION, WHATSAPP_MEMBERS
    }

    public DisplayContactsListViewState(){
        this(null, null, null, 7, null);
    }

    public DisplayContactsListViewState(List<? extends Banner> banners, List<ContactsSection> sections,
            Set<? extends Contact> selectedContacts) {
        super(null);
        // The unchecked casts only narrow the wildcard types, and the same collection objects are
        // stored.
        this.banners = (List<Banner>) banners;
        this.sections = sections;
        this.selectedContacts = (Set<Contact>) selectedContacts;
    }

    // Each set bit in i replaces the matching argument with an empty collection.
    public DisplayContactsListViewState(
            List list, List list2, Set set, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask 7 from the no-argument constructor yields two empty lists and an empty set.
        this(  (i & 1) != 0 ? CollectionsKt.emptyList() : list,
              (i & 2) != 0 ? CollectionsKt.emptyList() : list2,
              (i & 4) != 0 ? SetsKt.emptySet() : set);
    }

    /**
     * Bits 1, 2 and 4 keep the current banners, sections and selectedContacts. For example, mask 3
     * keeps banners and sections and takes only the given set.
     */
    public static DisplayContactsListViewState copy$default(DisplayContactsListViewState displayContactsListViewState, List list, List list2, Set set, int i, Object obj) {
        if ((i & 1) != 0) {
            list = displayContactsListViewState.banners;
        }
        if ((i & 2) != 0) {
            list2 = displayContactsListViewState.sections;
        }
        if ((i & 4) != 0) {
            set = displayContactsListViewState.selectedContacts;
        }
        return displayContactsListViewState.copy(list, list2, set);
    }
    public final DisplayContactsListViewState copy(List<? extends Banner> list, List<ContactsSection> list2, Set<? extends Contact> set) {
        return new DisplayContactsListViewState(list, list2, set);
    }

    public final List<Banner> getBanners() {
        return this.banners;
    }

    public final List<ContactsSection> getSections() {
        return this.sections;
    }

    public final Set<Contact> getSelectedContacts() {
        return this.selectedContacts;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayContactsListViewState)) {
            return false;
        }
        DisplayContactsListViewState state = (DisplayContactsListViewState) obj;
        // Compares the collections by content, so states built from different but equal lists and
        // sets are equal.
        return Intrinsics.areEqual(this.banners, state.banners) &&
                Intrinsics.areEqual(this.sections, state.sections) &&
                Intrinsics.areEqual(this.selectedContacts, state.selectedContacts);
    }

    public int hashCode() {
        return (((this.banners.hashCode() * 31) + this.sections.hashCode()) * 31) + this.selectedContacts.hashCode();
    }

    public String toString() {
        List<Banner> list = this.banners;
        List<ContactsSection> list2 = this.sections;
        Set<Contact> set = this.selectedContacts;
        return "DisplayContactsListViewState(banners=" + list + ", sections=" + list2 + ", selectedContacts=" + set + ")";
    }
}
