/*
 * Implements the database declared in OfflineAudioDatabase for schema version 1, with a single
 * table, audio_restriction (id primary key, non-null title and description). createOpenHelper
 * wires a delegate that creates or drops the table, checks the live schema against the expected
 * one, and on open stores the connection and starts invalidation tracking before running
 * registered callbacks. clearAllTables empties the table inside a transaction, then compacts the
 * file. getDao lazily creates one DAO bound to this database and reuses it.
 */
package com.vk.music.offline.restriction.impl.data.database;

import androidx.room.RoomDatabase;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import xsna.AudioRestrictionDao;
import xsna.AudioRestrictionDao_Impl;
import androidx.room.DatabaseConfiguration;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class OfflineAudioDatabase_Impl extends OfflineAudioDatabase {
    /**
     * Cached DAO; volatile so the unlocked null check in getDao sees a fully constructed object.
     */
    public volatile AudioRestrictionDao _dao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to the delegate is the schema version, compared against the version stored
        // in the file to decide between create, migrate or destructive rebuild.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `audio_restriction` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Room keeps the schema identity hash in this table at row id 42 and compares it
                // with the hash passed below on each open to detect a schema change without a
                // version bump.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '114f42f605a7d4ea4d9877c74bba6c68')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs when the database is rebuilt destructively, for example when the builder's
                // destructive fallback applies; registered callbacks are told after the table is
                // gone.
                db.execSQL("DROP TABLE IF EXISTS `audio_restriction`");

                if (OfflineAudioDatabase_Impl.this.mCallbacks != null) {
                    int size = OfflineAudioDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) OfflineAudioDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (OfflineAudioDatabase_Impl.this.mCallbacks != null) {
                    int size = OfflineAudioDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) OfflineAudioDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection must be stored and the invalidation tracker set up before
                // callbacks run, so that a callback issuing queries sees a working database.
                OfflineAudioDatabase_Impl.this.mDatabase = db;

                OfflineAudioDatabase_Impl.this.internalInitInvalidationTracker(db);

                if (OfflineAudioDatabase_Impl.this.mCallbacks != null) {
                    int size = OfflineAudioDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) OfflineAudioDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers after any migration; this schema defines
                // no FTS tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> hashMap = new HashMap(3);

                // Column arguments are name, SQL type, not-null, primary-key position (1 for id, 0
                // otherwise), default value and how the column was declared.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));

                HashSet<TableInfo.ForeignKey> set = new HashSet<>(0);
                HashSet<TableInfo.Index> set2 = new HashSet<>(0);

                TableInfo expected = new TableInfo("audio_restriction", hashMap, set, set2);

                // Reads the actual column, foreign-key and index layout from the open file for
                // comparison.
                TableInfo read = TableInfo.read(db, "audio_restriction");

                // Any difference, such as a missing column or a changed type, yields an invalid
                // result whose message shows both layouts, and the open fails.
                if (!expected.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(
                            false,
                            "audio_restriction(com.vk.music.offline.restriction.impl.data.database.entity.AudioRestrictionEntity).\n Expected:\n" + expected + "\n Found:\n" + read
                    );
                }

                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "114f42f605a7d4ea4d9877c74bba6c68", "c6609d4b267e2235db007da401591cfa");

        // The RoomOpenHelper becomes the SQLite open callback, so its delegate methods run
        // whenever the file is created, upgraded or opened.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();

        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views, so only audio_restriction is watched for changes.
        HashMap<String, String> hashMap = new HashMap(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap(0);

        return new InvalidationTracker(this, hashMap, hashMap2, "audio_restriction");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The DELETE is committed only if setTransactionSuccessful is reached; if it throws,
            // endTransaction in the finally block rolls it back.
            super.beginTransaction();
            db.execSQL("DELETE FROM `audio_restriction`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves pending pages into the main
            // file so that VACUUM can reclaim the freed space.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when the caller already
            // holds an outer transaction.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No automatic migrations are declared.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> hashMap = new HashMap<>();

        // Maps the DAO class to the type converters it needs, which Room checks against the
        // converters supplied at build time.
        hashMap.put(AudioRestrictionDao.class, AudioRestrictionDao_Impl.getRequiredConverters());

        return hashMap;
    }

    @Override
    public AudioRestrictionDao getDao() {
        // Fast path without locking once the DAO exists; the second check under the lock keeps
        // racing threads from creating two DAOs.
        if (_dao != null) {
            return _dao;
        } else {
            synchronized (this) {
                if (_dao == null)
                    _dao = new AudioRestrictionDao_Impl(this);

                return _dao;
            }
        }
    }
}
