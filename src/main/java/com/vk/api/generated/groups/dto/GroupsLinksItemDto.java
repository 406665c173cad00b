/*
 * Holds a link entry with a nullable integer id and three nullable strings, url, name and desc,
 * which Gson reads from the keys of the same names and which pass between components as a
 * Parcelable. writeToParcel writes id, url, name and desc, and the nested Creator reads them back
 * in that same order. equals, hashCode and toString cover all four fields.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A link on a community page.
 */
public final class GroupsLinksItemDto implements Parcelable {
    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<GroupsLinksItemDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Integer id;

    @SerializedName("url")
    private final String url;

    @SerializedName("name")
    private final String name;

    @SerializedName("desc")
    private final String desc;

    public GroupsLinksItemDto(Integer id, String url, String name, String desc) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.desc = desc;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getName() {
        return this.name;
    }

    public final String getDesc() {
        return this.desc;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsLinksItemDto)) {
            return false;
        }
        GroupsLinksItemDto dto = (GroupsLinksItemDto) other;
        // Compares all four fields null-safely, and the && chain stops at the first field that
        // differs.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.url, dto.url) && Intrinsics.areEqual(this.name, dto.name) && Intrinsics.areEqual(this.desc, dto.desc);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Each step multiplies by 31 before adding a field, so id=1 with the other fields null
        // gives ((1*31+0)*31+0)*31+0 = 29791.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.url == null ? 0 : this.url.hashCode());
        result = result * 31 + (this.name == null ? 0 : this.name.hashCode());
        result = result * 31 + (this.desc == null ? 0 : this.desc.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsLinksItemDto(id=" + this.id + ", url=" + this.url + ", name=" + this.name + ", desc=" + this.desc + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order must match the four reads in Creator. writeValue tags each value with its
        // type, so nulls survive.
        parcel.writeValue(this.id);
        parcel.writeValue(this.url);
        parcel.writeValue(this.name);
        parcel.writeValue(this.desc);
    }

    public static final class Creator implements Parcelable.Creator<GroupsLinksItemDto> {
        @Override
        public GroupsLinksItemDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsLinksItemDto.class.getClassLoader();
            // The three String reads share a type, so reordering any of them would exchange url,
            // name and desc without an error.
            return new GroupsLinksItemDto((Integer) parcel.readValue(loader), (String) parcel.readValue(loader), (String) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public GroupsLinksItemDto[] newArray(int size) {
            return new GroupsLinksItemDto[size];
        }
    }
}
