/*
 * Pairs a NewsComment with an optional Bundle of metadata and makes the pair a stream parcelable.
 * serializeTo writes the comment and then the bundle, and CREATOR reads them back in that same
 * order to rebuild a draft. Equality and hashing cover both fields, so two drafts with equal
 * comments and equal bundles compare equal.
 */
package com.vk.newsfeed.impl.util;

import android.os.Bundle;

import com.vk.core.serialize.Serializer;
import com.syvitix.android.NewsComment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CommentDraft extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Serializer.Creator<CommentDraft> CREATOR = new Serializer.Creator<CommentDraft>() {
        @Override // com.vk.core.serialize.Serializer.Creator
        public CommentDraft createFromSerializer(Serializer s) {
            // Reads must follow serializeTo's order, comment first and bundle second. If either
            // side changed order, the stream would be misread.
            return new CommentDraft((NewsComment) s.readStreamParcelable(NewsComment.class.getClassLoader()), s.readBundle(Bundle.class.getClassLoader()));
        }

        @Override
        public CommentDraft[] newArray(int i) {
            return new CommentDraft[i];
        }
    };
    public final NewsComment comment;
    /**
     * The only mutable field, replaced through setMeta. It may be null, and hashCode counts null
     * as 0.
     */
    public Bundle meta;

    public CommentDraft() {
        // Mask 3 fills in both arguments with defaults: a fresh empty NewsComment and a null meta.
        this(null, null, 3, null);
    }

    @Override // com.vk.core.serialize.Serializer.StreamParcelable
    public void serializeTo(Serializer serializer) {
        serializer.writeStreamParcelable(this.comment);
        serializer.writeBundle(this.meta);
    }

    public final NewsComment getComment() {
        return this.comment;
    }

    public final Bundle getMeta() {
        return this.meta;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes with the usual multiplier of 31. For example, a comment hash of
        // 2 with a null meta gives 62.
        return (this.comment.hashCode() * 31) + (this.meta == null ? 0 : this.meta.hashCode());
    }

    public final void setMeta(Bundle bundle) {
        this.meta = bundle;
    }

    public String toString() {
        return "CommentDraft(comment=" + this.comment + ", meta=" + this.meta + ")";
    }

    public CommentDraft(NewsComment newsComment, Bundle bundle) {
        this.comment = newsComment;
        this.meta = bundle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommentDraft)) {
            return false;
        }
        CommentDraft commentDraft = (CommentDraft) obj;
        if (!Intrinsics.areEqual(this.comment, commentDraft.comment)) {
            return false;
        }
        return Intrinsics.areEqual(this.meta, commentDraft.meta);
    }

    public CommentDraft(NewsComment newsComment, Bundle bundle, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 substitutes a new NewsComment and bit 2 substitutes null for the bundle.
        this((i & 1) != 0 ? new NewsComment() : newsComment, (i & 2) != 0 ? null : bundle);
    }
}
