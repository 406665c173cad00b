/*
 * Wraps a Document so it can travel among attachments. Only the document is serialized, and the
 * creator rebuilds the wrapper from it, so docType is taken again from document.type on read.
 */
package com.syvitix.android.attachments;

import com.vk.api.base.Document;
import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;

/** A document as an attachment; docType is its type as docs.getTypes numbers them. */
public class DocumentAttachment extends Attachment {
    private final Document document;
    public final int docType;

    public DocumentAttachment(Document document) {
        this.document = document;
        this.docType = document.type;
    }

    public Document getDocument() {
        return document;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeStreamParcelable(document);
    }

    public static final Serializer.Creator<DocumentAttachment> CREATOR = new Serializer.Creator<DocumentAttachment>() {
        @Override
        public DocumentAttachment createFromSerializer(Serializer s) {
            Document document = s.readStreamParcelable(Document.class.getClassLoader());
            // A document that reads back as null gives a null attachment, not a wrapper around
            // null.
            return document == null ? null : new DocumentAttachment(document);
        }

        @Override
        public DocumentAttachment[] newArray(int size) {
            return new DocumentAttachment[size];
        }
    };
}
