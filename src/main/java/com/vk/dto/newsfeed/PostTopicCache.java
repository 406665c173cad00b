/*
 * Holds a list of post topics together with a lifetime and a creation time, which isExpired adds
 * and compares against System.currentTimeMillis. Instances go through a Serializer stream with the
 * list first and the two longs after it. A shared empty instance, with a lifetime and creation
 * time of zero, is exposed through getEmpty and Factory.
 */
package com.vk.dto.newsfeed;

import com.vk.core.serialize.Serializer;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;

public final class PostTopicCache extends Serializer.StreamParcelableAdapter {

    public final List<PostTopic> topics;
    public final long lifetime;
    public final long createdAt;

    public static final Factory factory = new Factory(null);
    /**
     * With createdAt and lifetime both 0, isExpired is true for any clock after the epoch, so this
     * instance always reads as expired.
     */
    public static final PostTopicCache empty = new PostTopicCache(CollectionsKt.emptyList(), 0L, 0L);

    public static final Serializer.Creator<PostTopicCache> CREATOR = new Serializer.Creator<PostTopicCache>() {
        @Override
        public PostTopicCache createFromSerializer(Serializer serializer) {
            // The longs are read as lifetime and then createdAt, matching the write order in
            // serializeTo; swapping them would corrupt the expiry check without any error.
            return new PostTopicCache(serializer.readStreamParcelableList(PostTopic.CREATOR), serializer.readLong(), serializer.readLong());
        }

        @Override
        public PostTopicCache[] newArray(int i) {
            return new PostTopicCache[i];
        }
    };

    public PostTopicCache(List<PostTopic> topics, long lifetime, long createdAt) {
        this.topics = topics;
        this.lifetime = lifetime;
        this.createdAt = createdAt;
    }

    // Bit 4 of the mask: createdAt defaults to the current time.
    public PostTopicCache(List list, long lifetime, long createdAt, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(list, lifetime, (mask & 4) != 0 ? System.currentTimeMillis() : createdAt);
    }

    public static final PostTopicCache getEmpty() {
        return empty;
    }

    public final List<PostTopic> getTopics() {
        return this.topics;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeStreamParcelableList(this.topics);
        serializer.writeLong(this.lifetime);
        serializer.writeLong(this.createdAt);
    }

    public final boolean isExpired() {
        // Expiry is strict: with createdAt 1000 and lifetime 500, the cache is still valid at 1500
        // and expired at 1501.
        return System.currentTimeMillis() > this.createdAt + this.lifetime;
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Factory() {
        }

        public final PostTopicCache createEmpty() {
            // Returns the shared instance, not a new one, so every caller gets the same object.
            return PostTopicCache.getEmpty();
        }
    }
}
