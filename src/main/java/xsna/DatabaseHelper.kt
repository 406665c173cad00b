package xsna

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The caller ID database: one table of organizations, one row per phone number (a row written
 * again for the same phone replaces the earlier one).
 */
class DatabaseHelper(context: Context?) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE organizations (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "phone TEXT NOT NULL UNIQUE, " +
                "category_id INTEGER, " +
                "category_name TEXT, " +
                "good_type TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS organizations")
        onCreate(db)
    }

    private companion object {
        const val NAME = "callerid.db"
        const val VERSION = 1
    }
}
