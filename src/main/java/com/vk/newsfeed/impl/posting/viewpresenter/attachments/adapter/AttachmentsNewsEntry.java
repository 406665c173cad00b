/*
 * A news entry that wraps a list of attachments so the app's Serializer can carry it: serializeTo
 * writes only the list, and CREATOR reads it back into a new entry. The title field is not
 * written, so it is null after a round trip.
 */
package com.vk.newsfeed.impl.posting.viewpresenter.attachments.adapter;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.newsfeed.entries.NewsEntry;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AttachmentsNewsEntry extends NewsEntry {
    public static final Companion companion = new Companion(null);
    public static final Serializer.Creator<AttachmentsNewsEntry> CREATOR = new Serializer.Creator<AttachmentsNewsEntry>() {
        @Override
        public AttachmentsNewsEntry createFromSerializer(Serializer serializer) {
            // A null list read back becomes an empty immutable list, so entries built here never
            // hold a null attachments list.
            List listQ = serializer.readList(Attachment.class.getClassLoader());
            if (listQ == null) {
                listQ = Collections.emptyList();
            }
            return new AttachmentsNewsEntry(listQ);
        }

        @Override
        public AttachmentsNewsEntry[] newArray(int size) {
            return new AttachmentsNewsEntry[size];
        }
    };
    public final List<Attachment> attachments;
    public String title;

    public AttachmentsNewsEntry(List<? extends Attachment> list) {
        // The list is stored as given, not copied, and the cast only widens its declared element
        // type.
        this.attachments = (List<Attachment>) list;
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeList(this.attachments);
    }

    public String getTitle() {
        return this.title;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
