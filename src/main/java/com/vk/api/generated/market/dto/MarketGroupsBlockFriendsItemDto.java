/*
 * Holds one friend entry of a market groups block: an id and an optional list of images, which
 * Gson fills from JSON by the annotated field names. writeToParcel and CREATOR.createFromParcel
 * must stay in step. The id is parceled first, then a presence flag for the list, then the list
 * size and each image.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.api.generated.base.dto.BaseImageDto;
import com.vk.dto.common.id.UserId;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public record MarketGroupsBlockFriendsItemDto(
    @SerializedName("id")
    UserId userId,
    @SerializedName("photo")
    List<BaseImageDto> photos
) implements Parcelable {
    @Override
    public String toString() {
        return "MarketGroupsBlockFriendsItemDto("
             + "id=" + userId + ", "
             + "photo=" + photos
        + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        output.writeParcelable(userId, flags);
        // presence flag, then size and items
        if (photos == null) {
            // A null list writes only flag 0, so null comes back as null and stays distinct from
            // an empty list, which writes 1 then 0.
            output.writeInt(0);
        } else {
            output.writeInt(1);
            output.writeInt(photos.size());
            for (BaseImageDto photo : photos) {
                output.writeParcelable(photo, flags);
            }
        }
    }

    public static final Parcelable.Creator<MarketGroupsBlockFriendsItemDto> CREATOR = new Parcelable.Creator<>() {
        @Override
        public MarketGroupsBlockFriendsItemDto createFromParcel(Parcel source) {
            // Reads in the writer's order, and passes this class's loader to readParcelable so it
            // can build the UserId and image objects.
            UserId userId = source.readParcelable(MarketGroupsBlockFriendsItemDto.class.getClassLoader());
            List<BaseImageDto> photos;
            if (source.readInt() == 0) {
                photos = null;
            } else {
                int size = source.readInt();
                photos = new ArrayList<>(size);
                // The size comes from the writer. For example, a stream of 1, 2, image, image
                // rebuilds a two-element list, and a size of 0 gives an empty list.
                for (int i = 0; i != size; i++) {
                    photos.add(source.readParcelable(MarketGroupsBlockFriendsItemDto.class.getClassLoader()));
                }
            }
            return new MarketGroupsBlockFriendsItemDto(userId, photos);
        }

        @Override
        public MarketGroupsBlockFriendsItemDto[] newArray(int size) {
            return new MarketGroupsBlockFriendsItemDto[size];
        }
    };
}
