/*
 * Holds one page of a news feed: an Info block of paging and timing metadata plus the list of
 * NewsEntry items, all of which can be written to and rebuilt from a Serializer stream. The
 * container writes its entries list and then its Info. Info writes its twelve fields, ending with
 * an optional NewsPageCacheConfig. Each CREATOR must read back in exactly the order its
 * serializeTo writes. Constructors that take an int mask replace every parameter whose bit is set
 * with a default. The DiscoverId constructors use that path to take title, feedId and the two TTLs
 * from a discover item and default the rest.
 */
package com.vk.dto.newsfeed;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.discover.repository.DiscoverId;
import com.vk.dto.newsfeed.entries.NewsEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import xsna.TimeSource;

public final class NewsEntriesContainer extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);
    /**
     * Any change to the write order in serializeTo has to be mirrored here, or the list read and
     * the Info read will consume each other's bytes.
     */
    public static final Serializer.Creator<NewsEntriesContainer> CREATOR = new Serializer.Creator<NewsEntriesContainer>() {
        @Override
        public NewsEntriesContainer createFromSerializer(Serializer serializer) {
            // entries are written before info, so they are read first
            ArrayList list = serializer.readList(NewsEntry.class.getClassLoader());
            NewsEntriesContainer.Info info = (NewsEntriesContainer.Info) serializer.readStreamParcelable(NewsEntriesContainer.Info.class.getClassLoader());
            return new NewsEntriesContainer(info, list);
        }

        @Override
        public NewsEntriesContainer[] newArray(int i) {
            return new NewsEntriesContainer[i];
        }
    };
    /**
     * The two-argument constructor stores whatever it is given, so this can be null there. The
     * mask constructors substitute a default Info instead.
     */
    public final Info info;
    /**
     * Stored by reference as given, without copying. The mask constructors supply a fresh empty
     * ArrayList when bit 2 is set.
     */
    public final List<NewsEntry> entries;

    /**
     * Passes mask 3, so bits 1 and 2 are both set. Both parts become defaults: an Info built with
     * mask 4095 and an empty ArrayList.
     */
    public NewsEntriesContainer() {
        this(null, null, 3, null);
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeList(this.entries);
        serializer.writeStreamParcelable(this.info);
    }

    /**
     * Bit 1 replaces info with an all-default Info and bit 2 replaces list with a new ArrayList.
     * For a set bit the passed value is ignored. The marker argument is unused and only selects
     * this overload.
     */
    public NewsEntriesContainer(Info info, List list, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new Info(null, null, null, null, 0L, false, 0L, 0L, 0L, 0L, null, null, 4095, null) : info, (mask & 2) != 0 ? new ArrayList() : list);
    }

    /**
     * Builds the same Info that Info(DiscoverId) builds, using mask 3897, then passes mask 2. That
     * turns the null list into an empty ArrayList while keeping the Info built here.
     */
    public NewsEntriesContainer(DiscoverId other) {
        this(new Info(null, other.getTitle(), other.getFeedId(), null, 0L, false, other.getTtl(), other.getSeenTtl(), 0L, 0L, null, null, 3897, null), null, 2, null);
    }

    public NewsEntriesContainer(Info info, List<NewsEntry> entries) {
        this.info = info;
        this.entries = entries;
    }

    public final Info getInfo() {
        return this.info;
    }

    public final List<NewsEntry> getEntries() {
        return this.entries;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Cursors, identity and timing values for one feed page. Every field is final except showed
     * and isDirty. isDirty is transient and is left out of serializeTo, equals, hashCode and
     * toString, so a deserialized Info always starts with it false.
     */
    public static final class Info extends Serializer.StreamParcelableAdapter {
        public static final Companion Companion = new Companion(null);
        public static final Serializer.Creator<Info> CREATOR = new Serializer.Creator<Info>() {
            @Override
            public NewsEntriesContainer.Info createFromSerializer(Serializer serializer) {
                // Arguments are read in the exact order serializeTo writes them: four strings,
                // loadTime, showed, four longs, startFrom, then cacheConfig.
                return new NewsEntriesContainer.Info(serializer.readString(), serializer.readString(), serializer.readString(), serializer.readString(), serializer.readLong(), serializer.readBoolean(), serializer.readLong(), serializer.readLong(), serializer.readLong(), serializer.readLong(), serializer.readString(), (NewsEntriesContainer.NewsPageCacheConfig) serializer.readStreamParcelable(NewsEntriesContainer.NewsPageCacheConfig.class.getClassLoader()));
            }

            @Override
            public NewsEntriesContainer.Info[] newArray(int i) {
                return new NewsEntriesContainer.Info[i];
            }
        };
        public final NewsPageCacheConfig cacheConfig;
        public final long createdAt;
        public final String feedId;
        public transient boolean isDirty;
        public final long loadTime;
        public final String nextFrom;
        public final String refer;
        public final long requestedAt;
        public final long seenTtl;
        /**
         * Mutable, but it takes part in equals and hashCode, so calling setShowed changes both
         * results. An Info kept as a hash key changes its hash when this flips.
         */
        public boolean showed;
        public final String startFrom;
        public final String title;
        public final long ttl;

        /**
         * Mask 4095 sets all twelve low bits, so every field takes its default: null strings,
         * loadTime from System.currentTimeMillis, showed false, ttl and seenTtl -1, requestedAt 0,
         * and createdAt from TimeSource.currentTime.
         */
        public Info() {
            this(null, null, null, null, 0L, false, 0L, 0L, 0L, 0L, null, null, 4095, null);
        }

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeString(this.nextFrom);
            serializer.writeString(this.title);
            serializer.writeString(this.feedId);
            serializer.writeString(this.refer);
            serializer.writeLong(this.loadTime);
            serializer.writeBoolean(this.showed);
            serializer.writeLong(this.ttl);
            serializer.writeLong(this.seenTtl);
            serializer.writeLong(this.requestedAt);
            serializer.writeLong(this.createdAt);
            serializer.writeString(this.startFrom);
            serializer.writeStreamParcelable(this.cacheConfig);
        }

        /**
         * Bits map to parameters in declaration order: 1 nextFrom, 2 title, 4 feedId, 8 refer, 16
         * loadTime, 32 showed, 64 ttl, 128 seenTtl, 256 requestedAt, 512 createdAt, 1024
         * startFrom, 2048 cacheConfig. The two clock reads happen at construction, so default Info
         * objects built at different moments can differ in loadTime and createdAt and compare
         * unequal.
         */
        public Info(String nextFrom, String title, String feedId, String refer, long loadTime, boolean showed, long ttl, long seenTtl, long requestedAt, long createdAt, String startFrom, NewsPageCacheConfig cacheConfig, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : nextFrom, (mask & 2) != 0 ? null : title, (mask & 4) != 0 ? null : feedId, (mask & 8) != 0 ? null : refer, (mask & 16) != 0 ? System.currentTimeMillis() : loadTime, (mask & 32) != 0 ? false : showed, (mask & 64) != 0 ? -1L : ttl, (mask & 128) != 0 ? -1L : seenTtl, (mask & 256) != 0 ? 0L : requestedAt, (mask & 512) != 0 ? TimeSource.INSTANCE.currentTime() : createdAt, (mask & 1024) != 0 ? null : startFrom, (mask & 2048) != 0 ? null : cacheConfig);
        }

        public Info(String nextFrom, String title, String feedId, String refer, long loadTime, boolean showed, long ttl, long seenTtl, long requestedAt, long createdAt, String startFrom, NewsPageCacheConfig cacheConfig) {
            this.nextFrom = nextFrom;
            this.title = title;
            this.feedId = feedId;
            this.refer = refer;
            this.loadTime = loadTime;
            this.showed = showed;
            this.ttl = ttl;
            this.seenTtl = seenTtl;
            this.requestedAt = requestedAt;
            this.createdAt = createdAt;
            this.startFrom = startFrom;
            this.cacheConfig = cacheConfig;
        }

        public Info(DiscoverId other) {
            // 3897 is 2048+1024+512+256+32+16+8+1, so only title, feedId, ttl and seenTtl come
            // from the DiscoverId. The zeros and nulls passed for every other field are replaced
            // by defaults, and loadTime and createdAt take the current time.
            this(null, other.getTitle(), other.getFeedId(), null, 0L, false, other.getTtl(), other.getSeenTtl(), 0L, 0L, null, null, 3897, null);
        }

        // a set bit in mask keeps the current value of the corresponding field
        public static Info copyWithDefaults(Info info, String nextFrom, String title, String feedId, String refer, long loadTime, boolean showed, long ttl, long seenTtl, long requestedAt, long createdAt, String startFrom, NewsPageCacheConfig cacheConfig, int mask, Object marker) {
            // For example, mask 2047 sets bits 1 through 1024 and keeps every field except
            // cacheConfig. The result differs from info only in the supplied cacheConfig.
            return info.copy((mask & 1) != 0 ? info.nextFrom : nextFrom, (mask & 2) != 0 ? info.title : title, (mask & 4) != 0 ? info.feedId : feedId, (mask & 8) != 0 ? info.refer : refer, (mask & 16) != 0 ? info.loadTime : loadTime, (mask & 32) != 0 ? info.showed : showed, (mask & 64) != 0 ? info.ttl : ttl, (mask & 128) != 0 ? info.seenTtl : seenTtl, (mask & 256) != 0 ? info.requestedAt : requestedAt, (mask & 512) != 0 ? info.createdAt : createdAt, (mask & 1024) != 0 ? info.startFrom : startFrom, (mask & 2048) != 0 ? info.cacheConfig : cacheConfig);
        }

        /**
         * isDirty is not a parameter, so the new Info starts with isDirty false whatever the
         * source held.
         */
        public final Info copy(String nextFrom, String title, String feedId, String refer, long loadTime, boolean showed, long ttl, long seenTtl, long requestedAt, long createdAt, String startFrom, NewsPageCacheConfig cacheConfig) {
            return new Info(nextFrom, title, feedId, refer, loadTime, showed, ttl, seenTtl, requestedAt, createdAt, startFrom, cacheConfig);
        }

        public final NewsPageCacheConfig getCacheConfig() {
            return this.cacheConfig;
        }

        public final long getCreatedAt() {
            return this.createdAt;
        }

        public final String getFeedId() {
            return this.feedId;
        }

        public final long getLoadTime() {
            return this.loadTime;
        }

        public final String getNextFrom() {
            return this.nextFrom;
        }

        public final String getRefer() {
            return this.refer;
        }

        public final long getRequestedAt() {
            return this.requestedAt;
        }

        public final long getSeenTtl() {
            return this.seenTtl;
        }

        public final boolean isShowed() {
            return this.showed;
        }

        public final String getStartFrom() {
            return this.startFrom;
        }

        public final long getTtl() {
            return this.ttl;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Info)) {
                return false;
            }
            Info info = (Info) obj;
            return Intrinsics.areEqual(this.nextFrom, info.nextFrom) && Intrinsics.areEqual(this.title, info.title) && Intrinsics.areEqual(this.feedId, info.feedId) && Intrinsics.areEqual(this.refer, info.refer) && this.loadTime == info.loadTime && this.showed == info.showed && this.ttl == info.ttl && this.seenTtl == info.seenTtl && this.requestedAt == info.requestedAt && this.createdAt == info.createdAt && Intrinsics.areEqual(this.startFrom, info.startFrom) && Intrinsics.areEqual(this.cacheConfig, info.cacheConfig);
        }

        public final String getTitle() {
            return this.title;
        }

        public final boolean isDirty() {
            return this.isDirty;
        }

        public final void setDirty(boolean dirty) {
            this.isDirty = dirty;
        }

        @Override
        public int hashCode() {
            // Folds each field in equals order as hash*31 + fieldHash, with a null counting as 0
            // and showed counting as 1 or 0. isDirty is excluded so the result stays consistent
            // with equals.
            String nextFrom = this.nextFrom;
            int i = 0;
            int hash = (nextFrom == null ? 0 : nextFrom.hashCode()) * 31;
            String title = this.title;
            int hash2 = (hash + (title == null ? 0 : title.hashCode())) * 31;
            String feedId = this.feedId;
            int hash3 = (hash2 + (feedId == null ? 0 : feedId.hashCode())) * 31;
            String refer = this.refer;
            int hash4 = (((hash3 + (refer == null ? 0 : refer.hashCode())) * 31) + Long.hashCode(this.loadTime)) * 31;
            int hash5 = (((((hash4 + (this.showed ? 1 : 0)) * 31) + Long.hashCode(this.ttl)) * 31) + Long.hashCode(this.seenTtl)) * 31;
            int hash6 = (((hash5 + Long.hashCode(this.requestedAt)) * 31) + Long.hashCode(this.createdAt)) * 31;
            String startFrom = this.startFrom;
            int hash7 = (hash6 + (startFrom == null ? 0 : startFrom.hashCode())) * 31;
            NewsPageCacheConfig cacheConfig = this.cacheConfig;
            if (cacheConfig != null) {
                i = cacheConfig.hashCode();
            }
            return hash7 + i;
        }

        public final void setShowed(boolean showed) {
            this.showed = showed;
        }

        @Override
        public String toString() {
            return "Info(nextFrom=" + this.nextFrom + ", title=" + this.title + ", feedId=" + this.feedId + ", refer=" + this.refer + ", loadTime=" + this.loadTime + ", showed=" + this.showed + ", ttl=" + this.ttl + ", seenTtl=" + this.seenTtl + ", requestedAt=" + this.requestedAt + ", createdAt=" + this.createdAt + ", startFrom=" + this.startFrom + ", cacheConfig=" + this.cacheConfig + ")";
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public static final class NewsPageCacheConfig implements Serializer.StreamParcelable {
        public static final Companion Companion = new Companion(null);
        /**
         * Three hours expressed in seconds, which is 10800. fromJson uses it when item_ttl is
         * missing.
         */
        public static final long defaultTtl = TimeUnit.HOURS.toSeconds(3);
        public static final Serializer.Creator<NewsPageCacheConfig> CREATOR = new Serializer.Creator<NewsPageCacheConfig>() {
            @Override
            public NewsEntriesContainer.NewsPageCacheConfig createFromSerializer(Serializer serializer) {
                return new NewsEntriesContainer.NewsPageCacheConfig(serializer.readLong());
            }

            @Override
            public NewsEntriesContainer.NewsPageCacheConfig[] newArray(int i) {
                return new NewsEntriesContainer.NewsPageCacheConfig[i];
            }
        };
        /**
         * Holds the TTL exactly as it was read from JSON or from the stream, with no unit
         * conversion.
         */
        public final long ttl;

        @Override
        public int describeContents() {
            // Delegates to the interface's default implementation.
            return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
        }

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeLong(this.ttl);
        }

        public NewsPageCacheConfig(long ttl) {
            this.ttl = ttl;
        }

        public static final long getDefaultTtl() {
            return defaultTtl;
        }

        public final long getTtl() {
            return this.ttl;
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Reads item_ttl as a long. When the key is absent or its value is not a number,
             * optLong returns defaultTtl (10800).
             */
            public final NewsPageCacheConfig fromJson(JSONObject json) {
                return new NewsPageCacheConfig(json.optLong("item_ttl", NewsPageCacheConfig.getDefaultTtl()));
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Delegates Parcel writing to the interface's default implementation rather than
            // writing fields directly.
            Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, dest, flags);
        }
    }
}
