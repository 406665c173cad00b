package com.vk.dto.newsfeed;

import com.vk.dto.common.Attachment;

import java.util.List;

/**
 * A feed entry that shows an owner and a list of attachments (a post, photo tags, a bookmark).
 */
public interface AttachmentHolder {

    Owner getOwner();

    List<Attachment> getAttachments();
}
