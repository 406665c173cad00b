/*
 * Newsfeed entry wrapping one article attachment together with its source id, publisher, date,
 * header, cut, extra attachments and tracking data. Companion.fromJson builds it from a JSON
 * object, looking up the publisher in the owner map by source id, and CREATOR rebuilds it from a
 * Serializer stream. serializeTo and CREATOR must keep the same field order: source id, publisher,
 * date, article, attachments, header, cut, track data. Equality and hashing depend only on the
 * source id, the article and the date. The article's owner id and id form both the entry key and
 * the content id.
 */
package com.vk.dto.newsfeed.entries;

import com.vk.core.serialize.Serializer;
import com.vk.dto.attachments.ArticleAttachment;
import com.vk.dto.common.id.UserId;
import com.vk.dto.newsfeed.EntryAttachment;
import com.vk.dto.newsfeed.Owner;
import com.vk.dto.newsfeed.entries.post.EntryHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import support.ContentIdProvider;
import support.EntryKeyProvider;
import kotlin.collections.CollectionsKt;
import support.PublisherHolder;

public final class ArticleEntry extends NewsEntryWithAttachments implements PublisherHolder, EntryKeyProvider, ContentIdProvider {
    public static final Companion companion = new Companion(null);
    public final long sourceId;
    public final Owner publisher;
    public final int date;
    public final ArticleAttachment article;
    public final EntryHeader header;
    public final Cut cut;
    public final List<EntryAttachment> attachments;
    public final TrackData trackData;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Missing "source_id" and "date" read as 0. A null map, or no map entry for the source id,
         * leaves the publisher null, and the article is then parsed with a null owner. An absent
         * "article" or "header" object gives a null field.
         */
        public final ArticleEntry fromJson(JSONObject json, Map<UserId, Owner> map) throws JSONException {
            // The cut is parsed first because parseAttachments takes it as an argument.
            Cut cut = NewsEntryWithAttachments.companion.parseCut(json);
            List<EntryAttachment> attachments = NewsEntryWithAttachments.companion.parseAttachments(json, map, cut);
            TrackData trackData = NewsEntry.companion.parseTrackData(json);
            long sourceId = json.optLong("source_id");
            int date = json.optInt("date");
            Owner owner = map != null ? map.get(new UserId(sourceId)) : null;
            JSONObject articleJson = json.optJSONObject("article");
            ArticleAttachment article = articleJson != null ? ArticleAttachment.companion.fromJson(articleJson, owner) : null;
            JSONObject headerJson = json.optJSONObject("header");
            return new ArticleEntry(sourceId, owner, date, article, headerJson != null ? EntryHeader.Companion.fromJson(headerJson, map) : null, cut, attachments, trackData);
        }

        public Companion() {
        }
    }

    public ArticleEntry(long sourceId, Owner owner, int date, ArticleAttachment articleAttachment, EntryHeader entryHeader, Cut cut, List<EntryAttachment> list, TrackData trackData) {
        // Header, attachments and cut go to the superclass and are also stored in this class's own
        // fields, which the overriding getters return.
        super(trackData, entryHeader, list, cut);
        this.sourceId = sourceId;
        this.publisher = owner;
        this.date = date;
        this.article = articleAttachment;
        this.header = entryHeader;
        this.cut = cut;
        this.attachments = list;
        this.trackData = trackData;
    }

    @Override
    public TrackData getTrackData() {
        return this.trackData;
    }

    @Override
    public String getType() {
        return "article";
    }

    @Override
    public EntryHeader getHeader() {
        return this.header;
    }

    @Override
    public List<EntryAttachment> buildAttachments() {
        // Returns a one-element list wrapping the article, or null rather than an empty list when
        // there is no article.
        ArticleAttachment articleAttachment = this.article;
        if (articleAttachment != null) {
            return CollectionsKt.listOf(new EntryAttachment[]{new EntryAttachment(articleAttachment, null, null, 6, null)});
        }
        return null;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        // This write order must match the read order in CREATOR exactly. Swapping header and cut
        // here, for example, would make CREATOR cast each one to the other's type.
        serializer.writeLong(this.sourceId);
        serializer.writeStreamParcelable(getPublisher());
        serializer.writeInt(getDate());
        serializer.writeStreamParcelable(this.article);
        serializer.writeList(getAttachments());
        serializer.writeStreamParcelable(getHeader());
        serializer.writeStreamParcelable(getCut());
        serializer.writeStreamParcelable(getTrackData());
    }

    @Override
    public Owner getPublisher() {
        return this.publisher;
    }

    @Override
    public boolean hasHeader() {
        return getHeader() != null;
    }

    @Override
    public List<EntryAttachment> getAttachments() {
        return this.attachments;
    }

    @Override
    public Cut getCut() {
        return this.cut;
    }

    public final ArticleAttachment getArticle() {
        return this.article;
    }

    public final long getSourceId() {
        return this.sourceId;
    }

    @Override
    public int getDate() {
        return this.date;
    }

    // Entries without an article are only equal to themselves
    @Override
    public boolean equals(Object obj) {
        // Publisher, header, cut, attachments and track data are ignored, so entries with the same
        // source id, article and date compare equal even when their headers differ.
        return this == obj || ((obj instanceof ArticleEntry) && this.sourceId == ((ArticleEntry) obj).sourceId && this.article != null && this.article.equals(((ArticleEntry) obj).article) && getDate() == ((ArticleEntry) obj).getDate());
    }

    @Override
    public Owner getOwner() {
        return getPublisher();
    }

    @Override
    public int hashCode() {
        ArticleAttachment articleAttachment = this.article;
        // Uses the same three fields as equals, so equal entries hash alike, and the int cast
        // keeps only the low 32 bits of the source id. Example: with no article, source id 10 and
        // date 100, the result is (527*31 + 10)*31 + 100 = 16347*31 + 100 = 506857.
        return ((527 + (articleAttachment != null ? articleAttachment.hashCode() : 0)) * 31 + (int) this.sourceId) * 31 + getDate();
    }

    @Override
    public String toString() {
        return "ArticleEntry(sourceId=" + this.sourceId + ", publisher=" + getPublisher() + ", date=" + getDate() + ", article=" + this.article + ", header=" + getHeader() + ", cut=" + getCut() + ", attachments=" + getAttachments() + ", trackData=" + getTrackData() + ")";
    }

    @Override
    public int getTypeId() {
        return 18;
    }

    @Override
    public String getEntryKey() {
        // The key is "article" followed by the owner id's string form, an underscore and the
        // article id. It is null when there is no article.
        ArticleAttachment articleAttachment = this.article;
        if (articleAttachment != null) {
            return "article" + articleAttachment.getArticle().getOwnerId() + "_" + articleAttachment.getArticle().getId();
        }
        return null;
    }

    @Override
    public String getContentId() {
        // Same text as getEntryKey without the "article" prefix, so the two values differ only by
        // that prefix.
        ArticleAttachment articleAttachment = this.article;
        if (articleAttachment != null) {
            return articleAttachment.getArticle().getOwnerId() + "_" + articleAttachment.getArticle().getId();
        }
        return null;
    }

    public static final Serializer.Creator<ArticleEntry> CREATOR = new Serializer.Creator<ArticleEntry>() {
        @Override
        public ArticleEntry createFromSerializer(Serializer serializer) {
            // Reads follow the order serializeTo wrote: source id, publisher, date, article,
            // attachments, then header, cut and track data.
            long sourceId = serializer.readLong();
            Owner owner = (Owner) serializer.readStreamParcelable(Owner.class.getClassLoader());
            int date = serializer.readInt();
            ArticleAttachment articleAttachment = (ArticleAttachment) serializer.readStreamParcelable(ArticleAttachment.class.getClassLoader());
            ArrayList list = serializer.readArrayList(EntryAttachment.class.getClassLoader());
            // A null list is replaced with an empty one, so an entry rebuilt here always has a
            // non-null attachments list.
            if (list == null) {
                list = new ArrayList();
            }
            // Header, cut and track data are read inside the argument list. Java evaluates
            // arguments left to right, which keeps these reads in the order they were written.
            return new ArticleEntry(sourceId, owner, date, articleAttachment, (EntryHeader) serializer.readStreamParcelable(EntryHeader.class.getClassLoader()), (Cut) serializer.readStreamParcelable(Cut.class.getClassLoader()), list, (TrackData) serializer.readStreamParcelable(TrackData.class.getClassLoader()));
        }

        @Override
        public ArticleEntry[] newArray(int i) {
            return new ArticleEntry[i];
        }
    };
}
