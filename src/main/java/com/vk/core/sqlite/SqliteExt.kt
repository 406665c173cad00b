package com.vk.core.sqlite

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Runs a raw query with its values bound as parameters.
 */
fun SQLiteDatabase.query(sql: String, vararg args: String): Cursor = rawQuery(sql, args)

/**
 * The int in the first column of the first row, or null when there is no row; closes the cursor.
 */
fun Cursor.firstIntOrNull(): Int? = use { if (it.moveToFirst() && !it.isNull(0)) it.getInt(0) else null }

/**
 * Maps every row through fn, in order, into a list; closes the cursor.
 */
fun <T> Cursor.collectInTo(fn: (Cursor) -> T): List<T> = use {
    val result = ArrayList<T>(it.count.coerceAtLeast(0))
    while (it.moveToNext()) {
        result.add(fn(it))
    }
    result
}

/**
 * The string of the named column; empty when the cursor has no such column or the value is null.
 */
fun Cursor.getSafeString(column: String): String {
    val index = getColumnIndex(column)
    return if (index < 0 || isNull(index)) "" else getString(index)
}

/**
 * Runs the block in a transaction that is committed only when the block returns normally.
 */
fun SQLiteDatabase.transaction(block: (SQLiteDatabase) -> Unit) {
    beginTransaction()
    try {
        block(this)
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
}

/**
 * Drops every table of the database but SQLite's and Android's own.
 */
fun SQLiteDatabase.dropAllTables() {
    val tables = rawQuery("SELECT name FROM sqlite_master WHERE type = ?", arrayOf("table"))
        .collectInTo { it.getString(0) }
        .filter { it != "android_metadata" && !it.startsWith("sqlite_") }
    tables.forEach { execSQL("DROP TABLE IF EXISTS \"${it.replace("\"", "\"\"")}\"") }
}
