package com.vk.callerid.provider

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

internal class MultiProcessPreferencesProvider : ContentProvider() {
    companion object {
        private const val PROVIDER_NAME = ".com.vk.callerid.multi.process.preferences.provider"
        private const val SHARED_NAME = "CallerIdPreferences"

        fun newReader(context: Context) = PreferenceReader(context)

        private fun buildUri(key: String, type: String, context: Context): Uri {
            val builder = Uri.parse("content://${context.packageName}$PROVIDER_NAME")
                .buildUpon()
                .appendPath(key)
                .appendPath(type)
            return builder.build()
        }

        /**
         * query sends booleans as 1 or 0, so any positive int reads as true. A null cursor, such
         * as when the provider can't be resolved, returns default at once. An empty cursor,
         * meaning the key is absent, also gives default, and any non-null cursor is closed before
         * returning.
         */
        private fun readBoolean(cursor: Cursor?, default: Boolean): Boolean {
            cursor ?: return default
            val result = when {
                cursor.moveToFirst() -> cursor.getInt(0) > 0
                else -> default
            }
            cursor.close()
            return result
        }

        /**
         * Same flow as readBoolean: a null or empty cursor gives default.
         */
        private fun readInt(cursor: Cursor?, default: Int): Int {
            cursor ?: return default
            val result = when {
                cursor.moveToFirst() -> cursor.getInt(0)
                else -> default
            }
            cursor.close()
            return result
        }

        private fun readLong(cursor: Cursor?, default: Long): Long {
            cursor ?: return default
            val result = when {
                cursor.moveToFirst() -> cursor.getLong(0)
                else -> default
            }
            cursor.close()
            return result
        }

        /**
         * A present row whose string value is null returns null, not default.
         */
        private fun readString(cursor: Cursor?, default: String?): String? {
            cursor ?: return default
            val result = when {
                cursor.moveToFirst() -> cursor.getString(0)
                else -> default
            }
            cursor.close()
            return result
        }
    }

    /**
     * Each getter makes one cross-process query, and its type segment must be a name that query
     * accepts. The four getters cover boolean, integer, long and string.
     */
    class PreferenceReader(private val context: Context) {
        fun getBoolean2(key: String, default: Boolean): Boolean {
            val selectResult = context.contentResolver.query(buildUri(key, "boolean", context), null, null, null, null)
            return readBoolean(selectResult, default)
        }

        fun getInt2(key: String, default: Int): Int {
            val selectResult = context.contentResolver.query(buildUri(key, "integer", context), null, null, null, null)
            return readInt(selectResult, default)
        }

        fun getLong2(key: String, default: Long): Long {
            val selectResult = context.contentResolver.query(buildUri(key, "long", context), null, null, null, null)
            return readLong(selectResult, default)
        }

        fun getString2(key: String, default: String?): String? {
            val selectResult = context.contentResolver.query(buildUri(key, "string", context), null, null, null, null)
            return readString(selectResult, default)
        }

        fun newEditor() = PreferenceEditor(context)
    }

    /**
     * Values collect in one ContentValues, and a later put for the same key replaces the earlier
     * one, whatever its type. Nothing reaches the provider until apply2.
     */
    class PreferenceEditor(private val context: Context) {
        private val values = ContentValues()

        fun apply2() {
            context.contentResolver.insert(buildUri("key", "type", context), values)
        }

        fun putBoolean(key: String, value: Boolean): PreferenceEditor {
            values.put(key, value)
            return this
        }

        fun putInt(key: String, value: Int): PreferenceEditor {
            values.put(key, value)
            return this
        }

        fun putLong(key: String, value: Long): PreferenceEditor {
            values.put(key, value)
            return this
        }

        /**
         * A null is stored as a null entry, which insert turns into removal of that key.
         */
        fun putString(key: String, value: String?): PreferenceEditor {
            values.put(key, value)
            return this
        }
    }

    /**
     * Opened lazily through the application context, and shared by every operation of this
     * provider instance.
     */
    private val preferences: SharedPreferences by lazy {
        context.applicationContext.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE)
    }
    private lateinit var uriMatcher: UriMatcher
    private lateinit var authority: String

    /**
     * Selection and path are ignored: any matching key/type URI clears every preference. The
     * return is 0 however many were removed.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val uriType = uriMatcher.match(uri)
        if (uriType != 65536) {
            throw IllegalArgumentException("Unsupported uri $uri")
        }
        preferences.edit().clear().apply()
        return 0
    }

    /**
     * Every URI gets the same item MIME type, with no match check.
     */
    override fun getType(uri: Uri) = "${ContentResolver.CURSOR_ITEM_BASE_TYPE}/vnd.$authority.item"

    /**
     * Null values return null before the URI is checked. Each entry maps by runtime type onto the
     * matching editor call. An unsupported type throws before editor.apply, so nothing from that
     * batch is written.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        values ?: return null
        val uriType = uriMatcher.match(uri)
        if (uriType != 65536) {
            throw IllegalStateException("Unsupported uri $uri")
        }
        val editor = preferences.edit()
        values.valueSet().forEach {
            val key = it.key
            when (val value = it.value) {
                null -> editor.remove(key)
                is String -> editor.putString(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Long -> editor.putLong(key, value)
                is Int -> editor.putInt(key, value)
                is Float -> editor.putFloat(key, value)
                else -> throw IllegalStateException("Unsupported type $uri")
            }
        }
        editor.apply()
        return null
    }

    /**
     * The authority must equal the one buildUri produces, or client URIs will not match.
     */
    override fun onCreate(): Boolean {
        authority = "${context.packageName}$PROVIDER_NAME"
        uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        // Путь вида <ключ>/<тип значения>
        uriMatcher.addURI(authority, "*/*", 65536)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val uriType = uriMatcher.match(uri)
        if (uriType != 65536) {
            throw IllegalStateException("Unsupported uri $uri")
        }
        // A successful match means exactly two segments, so both indexes exist. The single column
        // is named after the key.
        val key = uri.pathSegments[0]
        val type = uri.pathSegments[1]
        val cursor = MatrixCursor(arrayOf(key))
        // An empty cursor here makes the read helpers return the caller's default.
        if (!preferences.contains(key)) {
            return cursor
        }
        val builder = cursor.newRow()
        // Booleans go out as 1 or 0 to fit readBoolean's > 0 test. A type name outside these five
        // throws.
        when (type) {
            "string" -> builder.add(preferences.getString(key, null))
            "long" -> builder.add(preferences.getLong(key, 0))
            "boolean" -> builder.add(if (preferences.getBoolean(key, false)) 1 else 0)
            "float" -> builder.add(preferences.getFloat(key, 0f))
            "integer" -> builder.add(preferences.getInt(key, 0))
            else -> throw IllegalStateException("Unsupported type $uri")
        }
        return cursor
    }

    /**
     * Writes go through insert instead.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = throw UnsupportedOperationException()
}
