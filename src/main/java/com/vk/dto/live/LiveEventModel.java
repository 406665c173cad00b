package com.vk.dto.live;

import com.vk.dto.user.UserProfile;

/** An event of a live stream: a viewer's comment, or a change of the stream. */
public class LiveEventModel {
    public int id;
    public String text;
    public UserProfile author;

    public LiveEventModel(int id, String text, UserProfile author) {
        this.id = id;
        this.text = text;
        this.author = author;
    }
}
