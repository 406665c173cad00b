/*
 * Gives one shared Room database for the process, named "offline_audio" and exposing a single DAO
 * through getDao. Callers go through Companion.getDatabase, which builds the database on first use
 * under a lock and returns the cached instance afterwards. build also allows queries on the main
 * thread and drops all data when the stored schema version does not match.
 */
package com.vk.music.offline.restriction.impl.data.database;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.Room;

import xsna.AudioRestrictionDao;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class OfflineAudioDatabase extends RoomDatabase {
    public static final Companion Companion = new Companion(null);

    /**
     * Holds the process-wide instance; volatile so a thread that skips the lock still sees a fully
     * built database.
     */
    public static volatile OfflineAudioDatabase instance;
    public static final Object lock = new Object();

    public abstract AudioRestrictionDao getDao();

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the no-argument one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call opens a new database object, so calling this directly bypasses the cached
         * instance.
         */
        public final OfflineAudioDatabase build(Context context) {
            return (OfflineAudioDatabase) Room.databaseBuilder(context, OfflineAudioDatabase.class, "offline_audio").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        }

        /**
         * Uses double-checked locking: the unlocked read is the fast path, and the second read
         * inside the lock stops two racing threads from building twice. Only the first caller's
         * context is used; contexts passed later are ignored.
         */
        public final OfflineAudioDatabase getDatabase(Context context) {
            OfflineAudioDatabase offlineAudioDatabase = instance;

            if (offlineAudioDatabase == null) {
                synchronized (lock) {
                    offlineAudioDatabase = instance;

                    if (offlineAudioDatabase == null) {
                        offlineAudioDatabase = build(context);
                        instance = offlineAudioDatabase;
                    }
                }
            }

            return offlineAudioDatabase;
        }
    }
}
