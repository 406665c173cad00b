/*
 * Serves an organizations table from a database opened through DatabaseHelper, under an authority
 * made of the app package name plus a fixed suffix. onCreate has to run first: it sets the
 * authority, MIME types, table URI and matcher, and every operation reads those lateinit fields.
 * Each operation routes by matcher code. Code 1 is the whole table, and code 2 is one phone number
 * taken from the last path segment. Writes notify observers of the request URI, or of the new row
 * URI for insert, and query cursors watch the table URI.
 */
package com.vk.callerid.provider

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.text.TextUtils
import xsna.DatabaseHelper

/**
 * Предоставляет информацию об организациях.
 * Информация хранится в базе данных.
 */
internal class CallerIdContentProvider : ContentProvider() {

    companion object {

    }

    /**
     * The writable database opens on first access rather than in onCreate, and that one handle
     * serves every operation.
     */
    private val database: SQLiteDatabase by lazy {
        DatabaseHelper(context).writableDatabase
    }

    private lateinit var authority: String
    private var dirType: String? = null
    private var itemType: String? = null
    private lateinit var contentUri: Uri
    private lateinit var uriMatcher: UriMatcher

    private fun initUri() {
        val authority = "${context.packageName}.com.vk.callerid.provider"
        this.authority = authority
        dirType = "${ContentResolver.CURSOR_DIR_BASE_TYPE}/vnd.$authority.organizations"
        itemType = "${ContentResolver.CURSOR_ITEM_BASE_TYPE}/vnd.$authority.organizations"
        contentUri = Uri.parse("content://$authority/organizations")
    }

    /**
     * This reads authority, so it must run after initUri. The * wildcard matches one segment of
     * any text: organizations/123 is code 2, while organizations/1/2 matches nothing.
     */
    private fun initUriMatcher() {
        val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        val organizationTable = "organizations"
        // 1 — все организации, 2 — одна организация по номеру телефона
        uriMatcher.addURI(authority, organizationTable, 1)
        uriMatcher.addURI(authority, "$organizationTable/*", 2)
        this.uriMatcher = uriMatcher
    }

    /**
     * Only the table URI is accepted. Every row goes in through replace inside one transaction. A
     * row id of 0 or less throws before setTransactionSuccessful, so endTransaction rolls back the
     * rows already written and no notification is sent.
     */
    override fun bulkInsert(uri: Uri, organizations: Array<out ContentValues>): Int {
        val uriType = uriMatcher.match(uri)
        if (uriType != 1) {
            throw IllegalStateException("Wrong URI: $uri")
        }
        var rowsInserted = 0
        database.beginTransaction()
        try {
            organizations.forEach { values ->
                val rowId = database.replace("organizations", null, values)
                if (rowId > 0) {
                    rowsInserted++
                } else {
                    throw IllegalStateException("Failed to insert row into $uri")
                }
            }
            database.setTransactionSuccessful()
            context.contentResolver.notifyChange(uri, null)
        } finally {
            database.endTransaction()
        }
        return rowsInserted
    }

    /**
     * Удаляет организации, подходящие под условие выборки, из базы данных.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // For code 2 the caller's selection is narrowed by the phone. The phone is inlined as an
        // escaped literal, so selectionArgs bind only to placeholders in the caller's own
        // selection.
        val uriType = uriMatcher.match(uri)
        val selectionResult = when (uriType) {
            1 -> selection
            2 -> {
                val phone = uri.lastPathSegment
                selection.byPhone(phone)
            }
            else -> throw IllegalStateException("Wrong URI: $uri")
        }
        // The notification below is sent even when no row was deleted.
        val rowsDeleted = database.delete("organizations", selectionResult, selectionArgs)
        context.contentResolver.notifyChange(uri, null)
        return rowsDeleted
    }

    override fun getType(uri: Uri): String? {
        val uriType = uriMatcher.match(uri)
        return when (uriType) {
            1 -> dirType
            2 -> itemType
            else -> null
        }
    }

    /**
     * Only the table URI is accepted. The returned URI appends the row id from replace, so row 7
     * gives .../organizations/7.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val uriType = uriMatcher.match(uri)
        if (uriType != 1) {
            throw IllegalStateException("Wrong URI: $uri")
        }
        val rowId = database.replace("organizations", null, values)
        val newUri = ContentUris.withAppendedId(contentUri, rowId)
        context.contentResolver.notifyChange(newUri, null)
        return newUri
    }

    /**
     * Order matters here, because initUriMatcher reads the authority that initUri sets.
     */
    override fun onCreate(): Boolean {
        initUri()
        initUriMatcher()
        return true
    }

    /**
     * Возвращает список всех организаций, если задан только универсальный идентификатор,
     * и информацию об определенной организации, если задан универсальный идентификатор вместе с номером телефона
     * (последний сегмент uri).
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        // For code 1, a null or empty sortOrder falls back to ordering by name ascending.
        val uriType = uriMatcher.match(uri)
        val queryResult = when (uriType) {
            1 -> {
                val order = if (TextUtils.isEmpty(sortOrder)) "name ASC" else sortOrder
                database.query("organizations", projection, selection, selectionArgs, null, null, order)
            }
            2 -> {
                val phone = uri.lastPathSegment
                // A non-empty caller selection replaces the phone filter entirely here. update and
                // delete instead join the two with AND through byPhone.
                val selectResult = if (TextUtils.isEmpty(selection)) "phone = " + DatabaseUtils.sqlEscapeString(phone.orEmpty()) else selection
                database.query("organizations", projection, selectResult, selectionArgs, null, null, sortOrder)
            }
            else -> throw IllegalStateException("Wrong URI: $uri")
        }
        // Cursors for both URI shapes watch the table URI, not the URI that was queried.
        queryResult.setNotificationUri(context.contentResolver, contentUri)
        return queryResult
    }

    /**
     * This routes like delete: code 1 uses the selection as given, and code 2 adds the phone
     * clause.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val uriType = uriMatcher.match(uri)
        val selectionResult = when (uriType) {
            1 -> selection
            2 -> {
                val phone = uri.lastPathSegment
                selection.byPhone(phone)
            }
            else -> throw IllegalStateException("Wrong URI: $uri")
        }
        val rowsUpdated = database.update("organizations", values, selectionResult, selectionArgs)
        context.contentResolver.notifyChange(uri, null)
        return rowsUpdated
    }

    /**
     * The phone is escaped into a quoted literal, and a null phone becomes ''. Example: selection
     * name = ? with phone 123 gives "name = ? AND phone = '123'", while a null or empty selection
     * gives just "phone = '123'".
     */
    private fun String?.byPhone(phone: String?): String {
        val escapedPhone = DatabaseUtils.sqlEscapeString(phone.orEmpty())
        return when {
            TextUtils.isEmpty(this) -> "phone = $escapedPhone"
            else -> this + " AND phone = " + escapedPhone
        }
    }
}
