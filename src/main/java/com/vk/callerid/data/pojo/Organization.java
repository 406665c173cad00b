/*
 * Holds one organization's name, phone, category id and name, and a GoodType rating as an
 * immutable Serializable value. Equality, hashing and toString are all built from those five
 * fields.
 */
package com.vk.callerid.data.pojo;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Organization implements Serializable {
    private final String name;
    private final String phone;
    private final int categoryId;
    private final String categoryName;
    private final GoodType goodType;

    public Organization(String name, String phone, int categoryId, String categoryName, GoodType goodType) {
        this.name = name;
        this.phone = phone;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.goodType = goodType;
    }

    public final int getCategoryId() {
        return this.categoryId;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final GoodType getGoodType() {
        return this.goodType;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPhone() {
        return this.phone;
    }

    /**
     * Intrinsics.areEqual compares the strings null-safely, and goodType is an enum, so ==
     * suffices.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Organization)) {
            return false;
        }
        Organization organization = (Organization) obj;
        if (!Intrinsics.areEqual(this.name, organization.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.phone, organization.phone)) {
            return false;
        }
        if (this.categoryId != organization.categoryId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.categoryName, organization.categoryName)) {
            return false;
        }
        return this.goodType == organization.goodType;
    }

    public int hashCode() {
        // name, phone, categoryName and goodType must be non-null here, since hashCode is called
        // on each of them directly. Each step multiplies by 31 and adds the next field's hash.
        // Integer.hashCode(categoryId) is categoryId itself, so categoryId 7 adds 7 at the third
        // step.
        return (((((((this.name.hashCode() * 31) + this.phone.hashCode()) * 31) + Integer.hashCode(this.categoryId)) * 31) + this.categoryName.hashCode()) * 31) + this.goodType.hashCode();
    }

    public String toString() {
        // Lists all five fields in declaration order, including the phone number.
        return "Organization(name=" + this.name + ", phone=" + this.phone + ", categoryId=" + this.categoryId + ", categoryName=" + this.categoryName + ", goodType=" + this.goodType + ")";
    }
}
