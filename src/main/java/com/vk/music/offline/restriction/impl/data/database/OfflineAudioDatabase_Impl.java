package com.vk.music.offline.restriction.impl.data.database;

import androidx.room.RoomDatabase;
import androidx.room.e;
import androidx.room.i;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import xsna.AudioRestrictionDao;
import xsna.AudioRestrictionDao_Impl;
import xsna.dy9;
import xsna.gm00;
import xsna.i32;
import xsna.tf00;
import xsna.uf00;
import xsna.yvl;

public final class OfflineAudioDatabase_Impl extends OfflineAudioDatabase {
    /**
     * Volatile so the unlocked null check in getDao sees a fully built dao.
     */
    public volatile AudioRestrictionDao _dao;

    @Override
    public uf00 h(androidx.room.b configuration) {
        i openHelper = new i(configuration, new i.a(1) {
            @Override
            public void a(tf00 db) {
                // Columns here must match the expected schema checked in g(); any difference fails
                // validation on open.
                db.execSQL("CREATE TABLE IF NOT EXISTS `audio_restriction` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first string passed to the open helper below; keep them
                // in step when the schema changes.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '114f42f605a7d4ea4d9877c74bba6c68')");
            }

            @Override
            public void b(tf00 db) {
                // The table is dropped before the registered callbacks run, so they see the
                // database without it.
                db.execSQL("DROP TABLE IF EXISTS `audio_restriction`");

                if (OfflineAudioDatabase_Impl.this.h != null) {
                    int size = OfflineAudioDatabase_Impl.this.h.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.b) OfflineAudioDatabase_Impl.this.h.get(i)).b(db);
                    }
                }
            }

            @Override
            public void c(tf00 db) {
                if (OfflineAudioDatabase_Impl.this.h != null) {
                    int size = OfflineAudioDatabase_Impl.this.h.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.b) OfflineAudioDatabase_Impl.this.h.get(i)).a(db);
                    }
                }
            }

            @Override
            public void d(tf00 db) {
                // Stored before x() and the callbacks run, so they can reach this database through
                // the field.
                OfflineAudioDatabase_Impl.this.a_5 = db;

                OfflineAudioDatabase_Impl.this.x(db);

                if (OfflineAudioDatabase_Impl.this.h != null) {
                    int size = OfflineAudioDatabase_Impl.this.h.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.b) OfflineAudioDatabase_Impl.this.h.get(i)).c(db);
                    }
                }
            }

            @Override
            public void e(tf00 db) {
            }

            @Override
            public void f(tf00 db) {
                dy9.b(db);
            }

            @Override
            public i.b g(tf00 db) {
                // Expected schema of audio_restriction: three NOT NULL columns, no foreign keys
                // and no indices.
                HashMap<String, gm00.a> hashMap = new HashMap(3);

                // The fourth argument is 1 only for id, the single PRIMARY KEY column in the
                // CREATE TABLE above.
                hashMap.put("id", new gm00.a("id", "INTEGER", true, 1, null, 1));
                hashMap.put("title", new gm00.a("title", "TEXT", true, 0, null, 1));
                hashMap.put("description", new gm00.a("description", "TEXT", true, 0, null, 1));

                HashSet<gm00.b> set = new HashSet<>(0);
                HashSet<gm00.d> set2 = new HashSet<>(0);

                gm00 expected = new gm00("audio_restriction", hashMap, set, set2);

                gm00 read = gm00.a(db, "audio_restriction");

                // On a mismatch, both the expected and the found table are put in the message, and
                // open fails with false.
                if (!expected.equals(read)) {
                    return new i.b(
                            false,
                            "audio_restriction(com.vk.music.offline.restriction.impl.data.database.entity.AudioRestrictionEntity).\n Expected:\n" + expected + "\n Found:\n" + read
                    );
                }

                return new i.b(true, null);
            }
        }, "114f42f605a7d4ea4d9877c74bba6c68", "c6609d4b267e2235db007da401591cfa");

        uf00.b helperConfig = uf00.b.a(configuration.b)
                .c(configuration.c)
                .b(openHelper)
                .a();

        return configuration.a.create(helperConfig);
    }

    @Override
    public e g() {
        HashMap<String, String> hashMap = new HashMap(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap(0);

        // audio_restriction is the only table listed; both maps are empty.
        return new e(this, hashMap, hashMap2, "audio_restriction");
    }

    @Override
    public List<yvl> j(Map<Class<? extends i32>, i32> map) {
        return Arrays.asList(new yvl[0]);
    }

    @Override
    public Set<Class<? extends i32>> p() {
        return new HashSet<>();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> q() {
        HashMap<Class<?>, List<Class<?>>> hashMap = new HashMap<>();

        // The dao is mapped to the converters it needs; this database registers no other dao.
        hashMap.put(AudioRestrictionDao.class, AudioRestrictionDao_Impl.getRequiredConverters());

        return hashMap;
    }

    @Override
    public AudioRestrictionDao getDao() {
        // Lazily creates one dao per database; the second null check under the lock keeps two
        // threads from creating two.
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
