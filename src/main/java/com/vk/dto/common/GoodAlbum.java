package com.vk.dto.common;

import com.vk.dto.common.id.UserId;
import com.vk.dto.photo.Photo;

/**
 * A community's album of goods: its id and owner, title, cover photo and the number of goods in it.
 */
public final class GoodAlbum {
    public final int id;
    public final UserId ownerId;
    public final String title;
    public final Photo photo;
    public final int count;
    public final int updatedTime;
    public final int type;
    public final boolean isMain;
    public final boolean isHidden;

    public GoodAlbum(int id, UserId ownerId, String title, Photo photo, int count, int updatedTime, int type, boolean isMain, boolean isHidden) {
        this.id = id;
        this.ownerId = ownerId;
        this.title = title;
        this.photo = photo;
        this.count = count;
        this.updatedTime = updatedTime;
        this.type = type;
        this.isMain = isMain;
        this.isHidden = isHidden;
    }
}
