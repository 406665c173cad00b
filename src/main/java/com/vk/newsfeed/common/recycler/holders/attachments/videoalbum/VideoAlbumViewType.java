/*
 * Lists three ways to show a video album item; all() returns a new array each call.
 */
package com.vk.newsfeed.common.recycler.holders.attachments.videoalbum;

public enum VideoAlbumViewType {

    AutoPlayVideo,

    NoAutoPlayVideo,

    Preview;

    public static final VideoAlbumViewType[] all() {
        return new VideoAlbumViewType[]{AutoPlayVideo, NoAutoPlayVideo, Preview};
    }

}
