/*
 * Holds five nullable counters for a community's photos, albums, videos, topics and docs, which
 * Gson reads from keys of the same names. It carries them as a Parcelable. The constructor stores
 * each counter as given, so a counter left out of the response is null. equals, hashCode,
 * toString, writeToParcel and the Creator all walk the fields in the same order, and the parcel
 * format depends on that order.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Counters of a community's content.
 */
public final class GroupsCountersGroupDto implements Parcelable {
    public static final Parcelable.Creator<GroupsCountersGroupDto> CREATOR = new Creator();

    @SerializedName("photos")
    private final Integer photos;

    @SerializedName("albums")
    private final Integer albums;

    @SerializedName("videos")
    private final Integer videos;

    @SerializedName("topics")
    private final Integer topics;

    @SerializedName("docs")
    private final Integer docs;

    /**
     * The parameter order matches the parcel order, which createFromParcel relies on when it
     * passes five reads in a row.
     */
    public GroupsCountersGroupDto(Integer photos, Integer albums, Integer videos, Integer topics, Integer docs) {
        this.photos = photos;
        this.albums = albums;
        this.videos = videos;
        this.topics = topics;
        this.docs = docs;
    }

    public final Integer getPhotos() {
        return this.photos;
    }

    public final Integer getAlbums() {
        return this.albums;
    }

    public final Integer getVideos() {
        return this.videos;
    }

    public final Integer getTopics() {
        return this.topics;
    }

    public final Integer getDocs() {
        return this.docs;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsCountersGroupDto)) {
            return false;
        }
        GroupsCountersGroupDto dto = (GroupsCountersGroupDto) other;
        // A null counter is not equal to 0, so a missing count and a zero count make two instances
        // differ.
        return Intrinsics.areEqual(this.photos, dto.photos) && Intrinsics.areEqual(this.albums, dto.albums) && Intrinsics.areEqual(this.videos, dto.videos) && Intrinsics.areEqual(this.topics, dto.topics) && Intrinsics.areEqual(this.docs, dto.docs);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Each step multiplies by 31 and adds the next hash. With photos 1, albums 2 and the rest
        // null, the result is 33 * 31 * 31 * 31 = 983103.
        result = result * 31 + (this.photos == null ? 0 : this.photos.hashCode());
        result = result * 31 + (this.albums == null ? 0 : this.albums.hashCode());
        result = result * 31 + (this.videos == null ? 0 : this.videos.hashCode());
        result = result * 31 + (this.topics == null ? 0 : this.topics.hashCode());
        result = result * 31 + (this.docs == null ? 0 : this.docs.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsCountersGroupDto(photos=" + this.photos + ", albums=" + this.albums + ", videos=" + this.videos + ", topics=" + this.topics + ", docs=" + this.docs + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue tags each Integer, or null, so a missing counter stays null after
        // unparceling.
        parcel.writeValue(this.photos);
        parcel.writeValue(this.albums);
        parcel.writeValue(this.videos);
        parcel.writeValue(this.topics);
        parcel.writeValue(this.docs);
    }

    public static final class Creator implements Parcelable.Creator<GroupsCountersGroupDto> {
        @Override
        public GroupsCountersGroupDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsCountersGroupDto.class.getClassLoader();
            // All five reads cast to Integer, so reordering them would not throw; it would
            // silently move counts between fields.
            return new GroupsCountersGroupDto((Integer) parcel.readValue(loader), (Integer) parcel.readValue(loader), (Integer) parcel.readValue(loader), (Integer) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public GroupsCountersGroupDto[] newArray(int size) {
            return new GroupsCountersGroupDto[size];
        }
    }
}
