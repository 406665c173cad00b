/*
 * Keeps a set of string keys that can be saved through SerializerCache under one fixed key and
 * read back later, so that the cache entries those keys name can be removed. Each instance holds
 * its keys in a HashSet along with a dirty flag: markDirty sets the flag, and consumeDirty tests
 * and clears it in one step. mergeFromStorage loads the saved copy asynchronously and adds its
 * keys to this set. The companion's writeStored saves an instance, readStored loads it, and flush
 * loads it and removes every entry its keys name.
 */
package com.vk.discover.repository;

import com.vk.core.serialize.Serializer;
import com.vk.log.L;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import common.SerializerCache;

import utils.RxUtils;

/**
 * Set of temporary cache keys, stored so that the entries behind them can be removed later.
 */
public final class TemporaryCache extends Serializer.StreamParcelableAdapter {

    /**
     * consumeDirty clears this with a compare-and-set, so when several callers race after a
     * markDirty, only one of them sees true.
     */
    public AtomicBoolean dirty = new AtomicBoolean(false);

    public final HashSet<String> keys;

    public TemporaryCache(HashSet<String> keys) {
        this.keys = keys;
    }

    public TemporaryCache() {
        this(new HashSet<String>());
    }

    /**
     * Returns false when the key is already present, because the set keeps each key once.
     */
    public boolean addKey(String key) {
        return keys.add(key);
    }

    public void markDirty() {
        dirty.set(true);
    }

    /**
     * Keys from the stored copy are added when the load emits, and duplicates collapse. A load
     * error is only logged and leaves the set unchanged. The returned Disposable lets the caller
     * cancel the subscription.
     */
    public Disposable mergeFromStorage() {
        final TemporaryCache cache = this;
        return companion.readStored()
                .subscribe(it -> {
                    cache.keys.addAll(it.keys);
                }, t -> {
                    L.l(t);
                });
    }

    public String[] getKeysArray() {
        return keys.toArray(new String[keys.size()]);
    }

    /**
     * Returns true only if the flag was set, and resets it in the same atomic step.
     */
    public boolean consumeDirty() {
        return dirty.compareAndSet(true, false);
    }

    public void clear() {
        keys.clear();
    }

    public static final TemporaryCache.Companion companion = new TemporaryCache.Companion(null);
    public static final Serializer.Creator<TemporaryCache> CREATOR = new Serializer.Creator<TemporaryCache>() {

        @Override
        public TemporaryCache createFromSerializer(Serializer s) {
            ArrayList<String> storages = s.readStringArrayList();
            // A null list gives an empty set, and null entries are dropped, so a stored list [a,
            // null, a] becomes {a}.
            HashSet<String> keys = storages != null ? CollectionsKt.toHashSet(CollectionsKt.filterNotNull(storages)) : new HashSet<String>();
            return new TemporaryCache(keys);
        }

        @Override
        public TemporaryCache[] newArray(int size) {
            return new TemporaryCache[size];
        }
    };

    @Override
    public void serializeTo(Serializer s) {
        // The written order follows the HashSet's iteration order, which is unspecified.
        s.writeStringList(CollectionsKt.toList(keys));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Removes the cache entries of all stored temporary keys.
         */
        public final void flush() {

            // Each emitted stored instance has all of its keys passed to remove in a single call.
            RxUtils.subscribeQuietly(readStored()
                    .map(instance -> {
                        SerializerCache.INSTANCE.remove(instance.getKeysArray());
                        return Unit.INSTANCE;
                    })
            );
        }

        /**
         * readStored and writeStored use the same storage key, so a later read returns what was
         * last written.
         */
        public final Observable<TemporaryCache> readStored() {
            return SerializerCache.INSTANCE.load("discover_temp_keys");
        }

        public final void writeStored(TemporaryCache temp) {
            SerializerCache.INSTANCE.put("discover_temp_keys", temp);
        }

    }
}
