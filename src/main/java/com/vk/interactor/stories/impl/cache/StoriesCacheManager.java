/*
 * Keeps one copy of the stories list and its total count in a cache-directory file. Writes go
 * through saveResponse, saveContainers and saveCacheAsync to writeCache. Reads go through
 * loadResponse and loadCacheAsync to readCache and then toResponse. Both paths wait until
 * initLatch's single count is released. A read-write lock lets reads run together while each write
 * or delete has the file to itself. The file holds an 8-byte header, with version in its first 4
 * bytes, followed by the Serializer bytes of a StoriesCache.
 */
package com.vk.interactor.stories.impl.cache;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.stories.model.GetStoriesResponse;
import com.vk.dto.stories.model.StoriesContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import xsna.Logger;

public final class StoriesCacheManager {

    public static final StoriesCacheManager INSTANCE = new StoriesCacheManager();

    /**
     * Guards the cache file: readCache takes the read lock, while writeCache and clearCache take
     * the write lock.
     */
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public static final File file = new File(com.vk.core.files.FileUtils.getCacheDir(), "stories.dat");
    /**
     * Reads and writes block in awaitInit until this latch is counted down once; clearCache does
     * not wait on it.
     */
    public static final CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Written big-endian into the first 4 header bytes by writeCache; readCache skips the header
     * without reading it.
     */
    public static volatile int version = 0;

    /**
     * Blocks until initLatch reaches zero. An interrupt is logged and gives false, which readCache
     * and writeCache treat as "skip the file".
     */
    public boolean awaitInit() {
        try {
            initLatch.await();
            return true;
        } catch (InterruptedException e) {
            Logger.INSTANCE.log(e);
            return false;
        }
    }

    public Observable<StoriesCache> loadCacheAsync() {
        // Runs readCache on the io scheduler, so the blocking latch wait and file read stay off
        // the caller's thread.
        return Observable.fromCallable(StoriesCacheManager::readCache)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The write is not awaited, and any failure goes only to logError.
     */
    public void saveCacheAsync(StoriesCache cache) {
        Completable.fromCallable(() -> StoriesCacheManager.writeCache(cache))
                .observeOn(Schedulers.io())
                .subscribe(Functions.EMPTY_ACTION, StoriesCacheManager::logError);
    }

    public static StoriesCache readCache() {
        // An interrupted wait or an absent file yields an empty cache (count 0, no items), not
        // null.
        if (!INSTANCE.awaitInit() || !com.vk.core.files.FileUtils.exists(file)) {
            return new StoriesCache();
        }
        ReentrantReadWriteLock.ReadLock lock1 = lock.readLock();
        lock1.lock();
        try {
            FileInputStream stream = new FileInputStream(file);
            StoriesCache cache;
            try {
                byte[] bytes = ByteStreamsKt.readBytes(stream);
                // Skip the header written in front of the serialized cache.
                bytes = ArraysKt.sliceArray(bytes, RangesKt.until(Integer.BYTES * 2, bytes.length));
                cache = (StoriesCache) Serializer.Companion.fromBytes(bytes, StoriesCache.class.getClassLoader());
            } catch (Throwable e) {
                // closeFinally closes the stream and, if closing also fails, adds that failure to
                // the one being rethrown.
                CloseableKt.closeFinally(stream, e);
                throw e;
            }
            CloseableKt.closeFinally(stream, null);
            return cache;
        } catch (Exception e) {
            // Any failure to open, read or parse, including a truncated file, gives null rather
            // than an empty cache.
            return null;
        } finally {
            lock1.unlock();
        }
    }

    public static void saveContainers(List<? extends StoriesContainer> containers, int totalCount) {
        // toList copies the containers, so later changes to the caller's list do not reach the
        // pending asynchronous write.
        INSTANCE.saveCacheAsync(new StoriesCache(
                new Meta(totalCount),
                CollectionsKt.toList(containers)
        ));
    }

    public static Unit writeCache(StoriesCache cache) throws IOException {
        // If the wait is interrupted nothing is written, yet Unit is still returned.
        if (INSTANCE.awaitInit()) {
            // Read locks held by this thread have to be released before the write lock can be taken.
            ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
            // A thread that already holds the write lock can re-enter it, so nothing is released.
            // Otherwise every read hold is dropped, because a read lock cannot be upgraded and the
            // write lock would wait on this thread forever. Example: two read holds are released
            // here and taken back in the finally block.
            int holdCount = (lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0);
            for (int i = 0; i < holdCount; i++) {
                readLock.unlock();
            }
            ReentrantReadWriteLock.WriteLock lock1 = lock.writeLock();
            lock1.lock();
            try {
                // FileOutputStream truncates any existing file, so each write replaces the whole
                // cache.
                FileOutputStream stream = new FileOutputStream(file);
                try {
                    // Only the first 4 of these 8 bytes receive the version; the rest stay zero,
                    // matching the 8 bytes readCache skips.
                    byte[] version = new byte[Integer.BYTES * 2];
                    ByteBuffer.wrap(version).putInt(StoriesCacheManager.version);
                    stream.write(version);
                    stream.write(Serializer.Companion.toBytes(cache));
                    stream.flush();
                } catch (Throwable e) {
                    CloseableKt.closeFinally(stream, e);
                    throw e;
                }
                CloseableKt.closeFinally(stream, null);
            } finally {
                // Read holds are taken back while the write lock is still held. Downgrading from
                // write to read is allowed, so this cannot block, and the thread returns with the
                // same read holds it had.
                for (int i = 0; i < holdCount; i++) {
                    readLock.lock();
                }
                lock1.unlock();
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Deletes the file under the write lock, using the same read-hold release and restore as
     * writeCache, but without waiting on initLatch.
     */
    public static void clearCache() {
        // Read locks held by this thread have to be released before the write lock can be taken.
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        int holdCount = (lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0);
        for (int i = 0; i < holdCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            com.vk.core.files.FileUtils.delete(file);
        } finally {
            for (int i = 0; i < holdCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    public static void logError(Throwable throwable) {
        Logger.INSTANCE.log(throwable);
    }

    /**
     * Turns a cached value into the API response shape, with items as containers and the Meta
     * count as the total.
     */
    public static GetStoriesResponse toResponse(StoriesCache cache) {
        return new GetStoriesResponse(
                cache.getItems(),
                cache.getMeta().getCount()
        );
    }

    public static Observable<GetStoriesResponse> loadResponse() {
        return INSTANCE.loadCacheAsync().map(StoriesCacheManager::toResponse);
    }

    /**
     * Persists a response asynchronously; the count stored is the response's own count, not the
     * number of containers.
     */
    public static void saveResponse(GetStoriesResponse response) {
        saveContainers(response.containers, response.count);
    }

    /**
     * Total-count header stored in the cache; two Meta values are equal exactly when their counts
     * match.
     */
    public static final class Meta implements Serializer.StreamParcelable {

        public static final Companion Companion = new Companion(null);

        public static final Serializer.Creator<Meta> CREATOR = new Serializer.Creator<Meta>() {
            @Override
            public Meta createFromSerializer(Serializer s) {
                return new Meta(s);
            }

            @Override
            public Meta[] newArray(int size) {
                return new Meta[size];
            }
        };

        public final int count;

        public Meta() {
            this(0);
        }

        public Meta(int count) {
            this.count = count;
        }

        public Meta(int count, int defaultsMask, DefaultConstructorMarker marker) {
            // Bit 1 of the mask replaces count with 0.
            this((defaultsMask & 1) != 0 ? 0 : count);
        }

        public Meta(Serializer s) {
            this(s.readInt());
        }

        public final int getCount() {
            return count;
        }

        @Override
        public void serializeTo(Serializer s) {
            s.writeInt(count);
        }

        @Override
        public int describeContents() {
            return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Meta)) {
                return false;
            }
            Meta meta = (Meta) o;
            return count == meta.count;
        }

        @Override
        public int hashCode() {
            return Integer.hashCode(count);
        }

        @Override
        public String toString() {
            return "Meta(count=" + count + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, flags);
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public static final class StoriesCache implements Serializer.StreamParcelable {

        public static final Companion Companion = new Companion(null);

        /**
         * Rebuilds a cache from its Serializer form in the order serializeTo writes it: meta
         * first, then items.
         */
        public static final Serializer.Creator<StoriesCache> CREATOR = new Serializer.Creator<StoriesCache>() {
            @Override
            public StoriesCache createFromSerializer(Serializer s) {
                return new StoriesCache(s);
            }

            @Override
            public StoriesCache[] newArray(int size) {
                return new StoriesCache[size];
            }
        };

        public final Meta meta;
        public final List<StoriesContainer> items;

        public StoriesCache() {
            this(
                    new Meta(),
                    CollectionsKt.emptyList()
            );
        }

        public StoriesCache(Meta meta, List<? extends StoriesContainer> items) {
            this.meta = meta;
            this.items = (List<StoriesContainer>) items;
        }

        public StoriesCache(Meta meta, List<? extends StoriesContainer> items, int defaultsMask, DefaultConstructorMarker marker) {
            this((defaultsMask & 1) != 0 ? new Meta(0, 1, null) : meta, (defaultsMask & 2) != 0 ? CollectionsKt.emptyList() : items);
        }

        public StoriesCache(Serializer s) {
            Meta meta = (Meta) s.readStreamParcelable(Meta.class.getClassLoader());
            // A missing meta or list is replaced by a zero count or an empty list, so getMeta and
            // getItems never return null for a deserialized cache.
            this.meta = meta == null ? new Meta(0, 1, null) : meta;
            List<StoriesContainer> list = s.readList(StoriesContainer.class.getClassLoader());
            this.items = list == null ? CollectionsKt.emptyList() : list;
        }

        public final List<StoriesContainer> getItems() {
            return items;
        }

        public final Meta getMeta() {
            return meta;
        }

        @Override
        public void serializeTo(Serializer s) {
            s.writeStreamParcelable(meta);
            s.writeList(items);
        }

        @Override
        public int describeContents() {
            return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof StoriesCache)) {
                return false;
            }
            StoriesCache cache = (StoriesCache) o;
            if (!Intrinsics.areEqual(meta, cache.meta)) {
                return false;
            }
            if (!Intrinsics.areEqual(items, cache.items)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines both fields like equals does, so caches with equal meta and equal item
            // lists hash the same.
            return meta.hashCode() * 31 + items.hashCode();
        }

        @Override
        public String toString() {
            return "StoriesCache(meta=" + meta + ", items=" + items + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, flags);
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }
}
