package com.vk.dto.newsfeed;

import com.vk.dto.common.Attachment;

import java.util.List;

/**
 * A feed entry whose attachments are stream-parcelable, so they can be copied through Serializer
 * (discover items copy them this way).
 */
public interface SerializableEntry {

    List<Attachment> getAttachments();
}
