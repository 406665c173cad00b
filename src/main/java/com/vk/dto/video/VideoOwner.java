package com.vk.dto.video;

import com.vk.dto.common.VideoFile;
import com.vk.dto.common.id.UserId;
import com.vk.dto.group.Group;
import com.vk.dto.live.LiveEventModel;
import com.vk.dto.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

/** A live video with the user or community that streams it, and the events that came with it. */
public class VideoOwner {
    public VideoFile videoFile;
    /** "ownerId_videoId". */
    public String id;
    public int videoId;
    public UserId ownerId;
    public UserProfile userProfile;
    public Group group;
    public List<LiveEventModel> events = new ArrayList<>();

    public VideoOwner(VideoFile videoFile, int videoId, UserId ownerId) {
        this.videoFile = videoFile;
        this.videoId = videoId;
        this.ownerId = ownerId;
        this.id = ownerId.getValue() + "_" + videoId;
    }
}
