/*
 * Checks the offline restrictions database, a Room database kept in the "offline_audio" file.
 * getDatabase hands out one shared instance with one DAO, and rows written by raw SQL through its
 * open helper are cleared by clearAllTables. build makes a separate instance, and opening it over
 * a file prepared by openRaw with another schema or identity must fail with IllegalStateException.
 * tearDown closes and clears the static instance so each test gets a fresh one.
 */
package com.vk.music.offline.restriction.impl.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xsna.AudioRestrictionDao_Impl;

/**
 * The offline restrictions database as the music area opens it: one shared Room database on the
 * "offline_audio" file.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineAudioDatabaseTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * The shared instance is a static field, so it is closed and nulled here to keep one test's
     * database out of the next.
     */
    @After
    public void tearDown() {
        if (OfflineAudioDatabase.instance != null) {
            OfflineAudioDatabase.instance.close();
        }
        OfflineAudioDatabase.instance = null;
    }

    @Test
    public void storesRestrictionsAndClearsThem() {
        OfflineAudioDatabase db = OfflineAudioDatabase.Companion.getDatabase(context);
        // A second call returns the same instance, and the DAO is also created only once.
        assertSame(db, OfflineAudioDatabase.Companion.getDatabase(context));
        assertTrue(db.getDao() instanceof AudioRestrictionDao_Impl);
        assertSame(db.getDao(), db.getDao());

        // Getting the writable database opens the file, and the rows below bypass the DAO.
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", 7);
        values.put("title", "Not available offline");
        values.put("description", "The owner has restricted this track");
        sql.insert("audio_restriction", SQLiteDatabase.CONFLICT_NONE, values);
        try (Cursor c = sql.query("SELECT title FROM audio_restriction WHERE id = ?", new Object[]{7})) {
            assertTrue(c.moveToFirst());
            assertEquals("Not available offline", c.getString(0));
        }

        // Empties every table while the same handle stays usable for the count below.
        db.clearAllTables();
        try (Cursor c = sql.query("SELECT COUNT(*) FROM audio_restriction")) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }

    @Test
    public void openingAFileWithAnotherSchemaFailsValidation() {
        // Writes the raw file first and closes it before the database opens the same path.
        try (SQLiteDatabase raw = openRaw()) {
            raw.execSQL("CREATE TABLE audio_restriction (id INTEGER NOT NULL PRIMARY KEY, title TEXT)");
            // Marks the file as an existing version-1 database, so opening validates its schema
            // instead of creating tables.
            raw.setVersion(1);
        }
        // build creates a separate instance that is not stored in the shared field, so it is
        // closed here in finally.
        OfflineAudioDatabase db = OfflineAudioDatabase.Companion.build(context);
        try {
            // Opening, and so validation, happens only now, on the first request for the database.
            db.getOpenHelper().getWritableDatabase();
            fail("a table without the description column must not validate");
        } catch (IllegalStateException e) {
            // The error message has to name both the table and the missing description column.
            assertTrue(e.getMessage(), e.getMessage().contains("audio_restriction"));
            assertTrue(e.getMessage(), e.getMessage().contains("description"));
        } finally {
            db.close();
        }
    }

    @Test
    public void openingAFileOfAnotherIdentityFails() {
        try (SQLiteDatabase raw = openRaw()) {
            // A master table whose stored identity hash does not match, so the identity check
            // rejects the file.
            raw.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            raw.execSQL("INSERT INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{"other"});
            raw.setVersion(1);
        }
        OfflineAudioDatabase db = OfflineAudioDatabase.Companion.build(context);
        try {
            db.getOpenHelper().getWritableDatabase();
            fail("a database of another schema identity must not open");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("verify the data integrity"));
        } finally {
            db.close();
        }
    }

    private SQLiteDatabase openRaw() {
        // The same path the database itself uses for "offline_audio".
        File file = context.getDatabasePath("offline_audio");
        // The databases directory may not exist yet in a fresh test app, and openOrCreateDatabase
        // needs it.
        file.getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }
}
