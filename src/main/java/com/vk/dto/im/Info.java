/*
 * Immutable record of one deal participant, made of a nullable owner id and five strings: the
 * youla user id, first name, last name, profile photo and commercial profile link. serializeTo
 * writes the owner id as a nullable long followed by the five strings. equals, hashCode and
 * toString cover all six fields and accept null in each.
 */
package com.vk.dto.im;

import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.Intrinsics;

public final class Info extends Serializer.StreamParcelableAdapter {
    /**
     * DealSettingsInfo.findInfo compares lookups against the absolute value of this id, and skips
     * this Info when the id is null.
     */
    public final Long ownerId;
    public final String youlaUserId;
    public final String firstName;
    public final String lastName;
    public final String profilePhoto;
    public final String commercialProfileLink;

    public final String getCommercialProfileLink() {
        return this.commercialProfileLink;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final Long getOwnerId() {
        return this.ownerId;
    }

    public final String getProfilePhoto() {
        return this.profilePhoto;
    }

    @Override
    public void serializeTo(Serializer s) {
        // Readers of this stream have to consume the six values in exactly this order.
        s.writeNullableLong(this.ownerId);
        s.writeString(this.youlaUserId);
        s.writeString(this.firstName);
        s.writeString(this.lastName);
        s.writeString(this.profilePhoto);
        s.writeString(this.commercialProfileLink);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Info)) {
            return false;
        } else {
            Info info = (Info)other;
            if (!Intrinsics.areEqual(this.ownerId, info.ownerId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.youlaUserId, info.youlaUserId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.firstName, info.firstName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.lastName, info.lastName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.profilePhoto, info.profilePhoto)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.commercialProfileLink, info.commercialProfileLink);
            }
        }
    }

    @Override
    public int hashCode() {
        // Each null field contributes 0; otherwise the field's own hash is added before the
        // running total is multiplied by 31. Example: with only ownerId 3 set, 3 is multiplied by
        // 31 five times, giving 3*31^5 = 85887453.
        int result;
        if (this.ownerId == null) {
            result = 0;
        } else {
            result = this.ownerId.hashCode();
        }

        result *= 31;
        int fieldHash;
        if (this.youlaUserId == null) {
            fieldHash = 0;
        } else {
            fieldHash = this.youlaUserId.hashCode();
        }

        result = (result + fieldHash) * 31;
        if (this.firstName == null) {
            fieldHash = 0;
        } else {
            fieldHash = this.firstName.hashCode();
        }

        result = (result + fieldHash) * 31;
        if (this.lastName == null) {
            fieldHash = 0;
        } else {
            fieldHash = this.lastName.hashCode();
        }

        result = (result + fieldHash) * 31;
        if (this.profilePhoto == null) {
            fieldHash = 0;
        } else {
            fieldHash = this.profilePhoto.hashCode();
        }

        result = (result + fieldHash) * 31;
        // fieldHash is reset to 0 here because the last field's hash is assigned only when that
        // field is non-null; without the reset, profilePhoto's hash would be added again.
        fieldHash = 0;
        if (this.commercialProfileLink != null) {
            fieldHash = this.commercialProfileLink.hashCode();
        }

        return result + fieldHash;
    }

    @Override
    public String toString() {
        Long ownerId = this.ownerId;
        String youlaUserId = this.youlaUserId;
        String firstName = this.firstName;
        String lastName = this.lastName;
        String profilePhoto = this.profilePhoto;
        String commercialProfileLink = this.commercialProfileLink;
        return "Info(ownerId=" + ownerId + ", youlaUserId=" + youlaUserId + ", firstName=" + firstName + ", lastName=" + lastName + ", profilePhoto=" + profilePhoto + ", commercialProfileLink=" + commercialProfileLink + ")";
    }

    /**
     * No argument is checked, so any of the six may be null.
     */
    public Info(Long ownerId, String youlaUserId, String firstName, String lastName, String profilePhoto, String commercialProfileLink) {
        this.ownerId = ownerId;
        this.youlaUserId = youlaUserId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.profilePhoto = profilePhoto;
        this.commercialProfileLink = commercialProfileLink;
    }
}
