/*
 * Stores Parcelable values outside a Bundle under a generated uid, and puts only that uid string
 * into the Bundle. A put places the value in a MemoryCache, then an io-thread flush writes each
 * unsynced entry to SQLite as Base64 parcel bytes tagged with a build fingerprint. A get takes the
 * value from memory when it is there, and otherwise reads the row with a blocking io-thread query.
 * Both paths delete the stored copy, so each uid can be read once. Recent errors go into a small
 * deque that feeds the report logged when a lookup finds nothing.
 */
package com.vk.core.util

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Base64

import com.vk.metrics.eventtracking.VkTracker
import com.vk.core.apps.BuildInfo
import com.vk.core.serialize.Serializer
import com.vk.core.sqlite.collectInTo
import com.vk.core.sqlite.dropAllTables
import com.vk.core.sqlite.firstIntOrNull
import com.vk.core.sqlite.getSafeString
import com.vk.core.sqlite.query
import com.vk.core.sqlite.transaction
import com.vk.log.L

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingDeque

object AppStateCache {
    private const val FILE_NAME = "AppStateCache.db"

    /**
     * One helper shared by every call; the failure report also reads its MemoryCache size.
     */
    private val database = StateDatabase()
    /**
     * When false, put, get and flush all bypass the database and use the Bundle directly.
     */
    private var cacheEnabled: Boolean = true
    /**
     * Created on the first recorded error; holds messages oldest first for the failure report.
     */
    private var recentErrors: LinkedBlockingDeque<String>? = null

    @JvmStatic
    fun flush() {
        if (cacheEnabled) {
            database.clear()
        }
    }

    @JvmStatic
    fun putCachedParcelable(bundle: Bundle, key: String, parcelable: Parcelable) {
        if (!cacheEnabled) {
            bundle.putParcelable(key, parcelable)
            return
        }
        val uid = createUid()
        bundle.putString(key, uid)
        // Only the uid goes into the Bundle; the value stays in memory until a background flush
        // writes it to the table.
        database.putEntry(uid, parcelable)
    }

    @JvmStatic
    fun <T : Parcelable> getCachedParcelable(bundle: Bundle, key: String, clazz: Class<T>): T? {
        if (!cacheEnabled) {
            return bundle.getParcelable(key)
        }
        val uid = bundle.getString(key)
        // A missing key returns null without a report; a uid found neither in memory nor on disk
        // is reported with diagnostics.
        if (uid != null) {
            val parcelable = database.getEntry(uid, clazz)
            if (parcelable == null) {
                VkTracker.logException(AppStateCacheException(AppStateCacheException.buildReport(this, uid, key)))
            }
            return parcelable
        } else {
            return null
        }
    }

    private fun storeException(e: Throwable) {
        L.d(e)
        storeError(e.message)
    }

    private fun storeError(error: String?) =
            error?.let {
                L.d(it)
                // The deque is bounded after each add: the 16th message pushes out the oldest, so
                // at most 15 are kept.
                if (recentErrors == null) recentErrors = LinkedBlockingDeque()
                recentErrors?.apply {
                    add(it)
                    if (size >= 16) removeFirst()
                }
            }

    private fun buildFingerprint(): String = Build.FINGERPRINT + "_" + BuildInfo.buildId()

    private fun createUid(): String = UUID.randomUUID().toString() + "_" + System.currentTimeMillis()

    private fun getTimestamp(uid: String): Long =
            try {
                // UUID text uses hyphens, not underscores, so "uuid_1234" splits into two parts
                // and yields 1234; a uid with no suffix or a non-numeric one gives 0.
                uid.split("_").let { if (it.size > 1) it[1].toLong() else 0 }
            } catch (e: Exception) {
                0L
            }

    private class StateDatabase : SQLiteOpenHelper(AppContextHolder.context, FILE_NAME, null, 1) {

        companion object {
            private const val ID = "id"
            private const val UID = "uid"
            private const val DATA = "data"
            private const val FINGERPRINT = "fingerprint"
            private const val TABLE_NAME = "app_state_cache"
            /**
             * Upper bound on stored rows, enforced by trimToLimit before each insert.
             */
            private const val LIMIT = 128
            private const val QUERY = "SELECT * FROM $TABLE_NAME WHERE ${UID} = ?"
            private const val INIT_QUERY = """
                CREATE TABLE $TABLE_NAME (
                    $ID INTEGER PRIMARY KEY AUTOINCREMENT,
                    $UID TEXT NOT NULL,
                    $DATA TEXT NOT NULL,
                    $FINGERPRINT TEXT NOT NULL
                );
            """
        }

        val memCache = MemoryCache()

        override fun onCreate(db: SQLiteDatabase) = db.createSchema()

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

        // region API
        fun putEntry(uid: String, parcelable: Parcelable) {
            // Memory first, so a read right after the put succeeds before the flush runs; each
            // flush writes every entry not yet synced, not just this one.
            memCache.putEntry(uid, parcelable)
            subscribeAsync(Callable { memCache.flushUnsynced() })
        }

        fun <T : Parcelable> getEntry(uid: String, clazz: Class<T>): T? {
            val fromCache = memCache.removeParcelable<T>(uid)
            if (fromCache != null) {
                // A memory hit also deletes any row already written for this uid, so the value
                // cannot be read again from disk.
                subscribeAsync(Callable { deleteRow(uid) })
                return fromCache
            } else {
                try {
                    // The caller waits for the io-thread read; readEntry always returns an Entry,
                    // so a missing or unreadable row yields null, and so does any recorded
                    // failure.
                    return toObservable(Callable { readEntry(uid, clazz) }).blockingFirst()?.parcelable as? T
                } catch (e: Throwable) {
                    AppStateCache.storeException(e)
                }
                return null
            }
        }

        fun clear() {
            memCache.clear()
            subscribeAsync(Callable { performInTransaction() })
        }

        fun saveEntry(entry: Entry) {
            val uid = entry.uid
            val parcelable = entry.parcelable!!
            // Called from MemoryCache.flushUnsynced under its lock; sync turns true only when the
            // insert succeeds, so a failed entry is retried on the next flush.
            entry.sync = serializeAndStore(uid, parcelable)
        }

        fun count(): Int {
            // Runs on the calling thread, including when the failure report is built.
            return openWritable().query("SELECT COUNT(*) FROM $TABLE_NAME").firstIntOrNull()!!
        }

        private fun openWritable(): SQLiteDatabase = writableDatabase
        // endregion

        // region Internal
        private fun performInTransaction() {
            openWritable().transaction {
                it.dropAllTables()
                it.createSchema()
            }
        }

        private fun <T : Parcelable> readEntry(uid: String, clazz: Class<T>): Entry {
            var parcel: Parcel? = null
            var parcelable: Parcelable? = null
            try {
                val row = queryData(uid)
                if (row != null) {
                    val data = Base64.decode(row, Base64.DEFAULT)
                    parcel = Parcel.obtain()
                    parcel.unmarshall(data, 0, data.size)
                    parcel.setDataPosition(0)
                    L.d("GET store: $uid - ${parcel.dataSize()} bytes")
                    // The requested type's class loader resolves the class name that
                    // writeParcelable stored before the contents.
                    parcelable = parcel.readParcelable(clazz.classLoader)
                }
            } catch (e: Exception) {
                AppStateCache.storeError("can't get by uid=$uid, error=$e")
            } finally {
                parcel?.recycle()
            }
            return Entry(uid, parcelable)
        }

        private fun serializeAndStore(uid: String, parcelable: Parcelable): Boolean {
            var parcel: Parcel? = null
            try {
                parcel = Parcel.obtain()
                parcel.writeParcelable(parcelable, 0)
                L.d("PUT store: $uid - ${parcel.dataSize()} bytes")
                val blob = parcel.marshall()
                // Parcel bytes are Base64 encoded because the data column is TEXT.
                val data = Base64.encodeToString(blob, Base64.DEFAULT);
                return insertRow(uid, data)
            } catch (e: Exception) {
                AppStateCache.storeError("can't put uid=$uid, error=$e")
                return false
            } finally {
                parcel?.recycle()
            }
        }

        private fun <T : Any> toObservable(fn: Callable<T>?): Observable<T> {
            return Observable
                    .fromCallable(fn)
                    .subscribeOn(Schedulers.io())
        }

        private fun subscribeAsync(fn: Callable<Unit>?): Disposable {
            // Work runs on an io thread and completes on the main thread; results are discarded
            // and errors are only logged.
            return toObservable(fn)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(NoOpConsumer, ErrorConsumer)
        }

        private fun insertRow(uid: String, data: String): Boolean {
            // With 130 rows, over is 2 and the three lowest ids are deleted, leaving 127; the
            // insert then brings the count to 128. With exactly 128 rows nothing is deleted and
            // the insert makes 129.
            trimToLimit()
            return openWritable().compileStatement("INSERT INTO $TABLE_NAME ($UID, $DATA, $FINGERPRINT) VALUES (?,?,?)").use {
                it.bindString(1, uid)
                it.bindString(2, data)
                it.bindString(3, buildFingerprint())
                // executeInsert returns -1 on failure, so only a real row id counts as stored.
                it.executeInsert() >= 0
            }
        }

        private fun queryData(uid: String): String?
                = openWritable().rawQuery(QUERY, arrayOf(uid))
                    .collectInTo { it.readRow() }
                    .firstOrNull()

        private fun Cursor.readRow(): String? {
            val fingerprint = getSafeString(FINGERPRINT)
            // A row written under a different device fingerprint or build id is not returned,
            // because parcel bytes from another build may not unmarshall.
            val stored = if (TextUtils.equals(buildFingerprint(), fingerprint)) getSafeString(DATA) else null
            // consume row anyway
            deleteRow(getSafeString(UID))
            return stored
        }

        private fun deleteRow(uid: String) =
                openWritable().execSQL("DELETE FROM $TABLE_NAME WHERE ${UID} = ?", arrayOf(uid))

        /**
         * execSQL runs a single statement, so the script is split on semicolons and the blank text
         * after the last one is dropped.
         */
        private fun SQLiteDatabase.createSchema() = INIT_QUERY.split(';').filter { it.isNotBlank() }.forEach { execSQL(it) }

        private fun trimToLimit() {
            val count = count()
            if (count > LIMIT) {
                val over = count - LIMIT
                val statement = "DELETE FROM $TABLE_NAME WHERE $ID IN (SELECT $ID FROM $TABLE_NAME ORDER BY $ID ASC LIMIT ${over + 1})"
                openWritable().execSQL(statement)
            }
        }
        // endregion
    }

    /**
     * Entries stay in insertion order, so trimming removes the oldest first; every method that
     * touches the list is synchronized because puts come from callers while flushes run on io
     * threads.
     */
    private class MemoryCache(private val capacity: Int = 16) {
        private val entries = ArrayList<Entry>()

        @Synchronized
        fun <T : Parcelable> removeParcelable(uid: String): T? {
            val entry = entries.firstOrNull { TextUtils.equals(it.uid, uid) }
            entries.remove(entry)
            return entry?.parcelable.also {
                // This also fires on every memory miss, so a value that is later served from disk
                // still leaves a message in recentErrors.
                if (it == null) AppStateCache.storeError("parcelable uid=$uid in mem cache is empty, value=$entry")
            } as? T
        }

        @Synchronized
        fun putEntry(uid: String, parcelable: Parcelable) {
            // Trimming runs before the add, so the list can reach capacity + 1. At 17 entries with
            // a capacity of 16, the oldest one is removed and the add brings the count back to 17.
            trimToCapacity()
            entries.add(Entry(uid, parcelable))
        }

        @Synchronized
        fun clear() = entries.clear()

        @Synchronized
        fun flushUnsynced() = entries.forEach { if (!it.sync) database.saveEntry(it) }

        @Synchronized
        fun size() = entries.size

        private fun trimToCapacity() {
            if (entries.size <= capacity) return
            val trim = entries.size - capacity
            var removed = 0;
            val iterator = entries.iterator();
            while (iterator.hasNext()) {
                val entry = iterator.next()
                // An unsynced entry that is dropped is lost, since no row was ever written for it.
                if (!entry.sync) AppStateCache.storeError("trim $entry not sync with storage!")
                iterator.remove();
                removed++
                if (removed == trim || trim == 0) break
            }
        }
    }

    /**
     * sync records that a row for this uid was inserted; parcelable is null when a disk read found
     * nothing.
     */
    private data class Entry(val uid: String, val parcelable: Parcelable?, var sync: Boolean = false)

    class Test : Serializer.StreamParcelableAdapter {

        private val key: String
        private val timestamp: Long

        constructor(key: String) : super() {
            this.key = key
            this.timestamp = System.currentTimeMillis()
        }

        constructor(s: Serializer) : super() {
            // Fields are read in the order serializeTo writes them: key, then timestamp.
            this.key = s.readString()!!
            this.timestamp = s.readLong()
        }

        override fun serializeTo(s: Serializer) {
            s.writeString(key)
            s.writeLong(timestamp)
        }

        companion object {
            @JvmField
            val CREATOR: Serializer.Creator<Test> = object : Serializer.Creator<Test> {
                override fun createFromSerializer(s: Serializer): Test = Test(s)

                override fun newArray(i: Int): Array<Test?> = arrayOfNulls(i)
            }
        }
    }

    private class AppStateCacheException(msg: String) : Throwable(msg) {

        companion object {
            fun buildReport(cache: AppStateCache, uid: String, key: String): String {
                // The creation time comes from the uid suffix and is 0 when it cannot be parsed.
                val creationTime = getTimestamp(uid)
                val nowTime = System.currentTimeMillis()
                val report = StringBuilder().apply {
                    // Both sizes are read while the report is built, and the database count runs
                    // as a query on the calling thread.
                    append("db_size: ${cache.database.count()}\n")
                    append("mem_size: ${cache.database.memCache.size()}\n")
                    append("uid: $uid\n")
                    append("key: $key\n")
                    append("creation_time: ${creationTime}\n")
                    append("now_time: ${nowTime}\n")
                    append("live_time: ${(nowTime - creationTime) / 1000}(ms)\n")
                }
                recentErrors?.forEachIndexed { index, errorMessage ->
                    report.append("error $index:$errorMessage\n")
                }
                return report.toString()
            }
        }
    }

    private object ErrorConsumer : Consumer<Throwable> {
        /**
         * Errors from background work are logged and otherwise ignored.
         */
        override fun accept(t: Throwable?) = t?.let { L.e(it) } ?: Unit
    }

    private object NoOpConsumer : Consumer<Unit> {
        override fun accept(t: Unit?) = Unit
    }
}
