package com.vk.im.engine.internal.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Base64
import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.messages.DraftMsg
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

/**
 * The engine's SQLite storage: plain values by key, and the dialogs of phone contacts that moved
 * to a user of the network.
 */
class StorageManager(context: Context, dbName: String?) {

    private val helper = object : SQLiteOpenHelper(context, dbName, null, DB_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE key_value (key TEXT PRIMARY KEY, value TEXT)")
            db.execSQL("CREATE TABLE contacts_migration (old_peer_id INTEGER PRIMARY KEY, new_peer_id INTEGER NOT NULL)")
            db.execSQL(
                "CREATE TABLE messages (local_id INTEGER PRIMARY KEY AUTOINCREMENT, dialog_id INTEGER NOT NULL, " +
                    "vk_id INTEGER NOT NULL, cnv_msg_id INTEGER, sync_time INTEGER NOT NULL, json TEXT NOT NULL, " +
                    "UNIQUE (dialog_id, vk_id))"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS key_value")
            db.execSQL("DROP TABLE IF EXISTS contacts_migration")
            db.execSQL("DROP TABLE IF EXISTS messages")
            onCreate(db)
        }
    }

    private val db: SQLiteDatabase get() = helper.writableDatabase

    /**
     * Runs [block] in one transaction: all of its writes land, or none if it throws.
     */
    fun <T> transaction(block: StorageManager.() -> T): T {
        val database = db
        database.beginTransaction()
        try {
            val result = block()
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    fun putValue(key: String, value: String?) {
        if (value == null) {
            db.delete("key_value", "key = ?", arrayOf(key))
        } else {
            val cv = ContentValues()
            cv.put("key", key)
            cv.put("value", value)
            db.insertWithOnConflict("key_value", null, cv, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    fun getValue(key: String): String? {
        db.rawQuery("SELECT value FROM key_value WHERE key = ?", arrayOf(key)).use { c ->
            return if (c.moveToFirst()) c.getString(0) else null
        }
    }

    /**
     * Keeps [draft] as the draft of the dialog [dialogId]; an empty draft (or null) forgets it.
     */
    fun putDraft(dialogId: Int, draft: DraftMsg?) {
        if (draft == null || draft.isEmpty) {
            putValue(draftKey(dialogId), null)
            return
        }
        val bytes = ByteArrayOutputStream()
        Serializer.of(DataOutputStream(bytes)).run {
            writeNullableInt(draft.replyVkId)
            writeIntList(draft.fwdVkIds)
            writeString(draft.body)
            writeStreamParcelableList(draft.attaches)
            writeLong(draft.time)
        }
        putValue(draftKey(dialogId), Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
    }

    /** The draft kept for the dialog [dialogId], or null when it has none. */
    fun getDraft(dialogId: Int): DraftMsg? {
        val value = getValue(draftKey(dialogId)) ?: return null
        return Serializer.of(DataInputStream(ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))).run {
            DraftMsg(
                readNullableInt(),
                readIntArrayList()!!,
                readString()!!,
                readStreamParcelableList<Attach>(Attach::class.java.classLoader)!!,
                readLong()
            )
        }
    }

    private fun draftKey(dialogId: Int) = "draft_$dialogId"

    /**
     * Keeps that the dialog [oldPeerId] now lives at [newPeerId].
     */
    fun putContactMigration(oldPeerId: Int, newPeerId: Int) {
        val cv = ContentValues()
        cv.put("old_peer_id", oldPeerId)
        cv.put("new_peer_id", newPeerId)
        db.insertWithOnConflict("contacts_migration", null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun getMigratedPeerId(oldPeerId: Int): Int? {
        db.rawQuery("SELECT new_peer_id FROM contacts_migration WHERE old_peer_id = ?", arrayOf(oldPeerId.toString())).use { c ->
            return if (c.moveToFirst()) c.getInt(0) else null
        }
    }

    /**
     * Drops every migrated contact; gives how many there were.
     */
    fun clearContactMigrations(): Int = db.delete("contacts_migration", null, null)

    /**
     * The old dialog ids of every migrated contact.
     */
    fun getMigratedDialogIds(): Set<Int> {
        val result = LinkedHashSet<Int>()
        db.rawQuery("SELECT old_peer_id FROM contacts_migration ORDER BY old_peer_id", null).use { c ->
            while (c.moveToNext()) {
                result.add(c.getInt(0))
            }
        }
        return result
    }

    /**
     * A message as the storage keeps it: its ids, when it was loaded (ms) and the server's JSON.
     */
    data class StoredMsg(
        val localId: Int,
        val dialogId: Int,
        val vkId: Int,
        val cnvMsgId: Int?,
        val syncTime: Long,
        val json: String
    )

    /**
     * Keeps a message loaded from the server; a message already kept (same dialog and server id)
     * is replaced and keeps its local id. Gives the local id.
     */
    fun putMessage(dialogId: Int, vkId: Int, cnvMsgId: Int?, syncTime: Long, json: String): Int {
        val cv = ContentValues()
        cv.put("dialog_id", dialogId)
        cv.put("vk_id", vkId)
        cv.put("cnv_msg_id", cnvMsgId)
        cv.put("sync_time", syncTime)
        cv.put("json", json)
        val args = arrayOf(dialogId.toString(), vkId.toString())
        val existing = db.rawQuery("SELECT local_id FROM messages WHERE dialog_id = ? AND vk_id = ?", args).use { c ->
            if (c.moveToFirst()) c.getInt(0) else null
        }
        if (existing != null) {
            db.update("messages", cv, "local_id = ?", arrayOf(existing.toString()))
            return existing
        }
        return db.insertOrThrow("messages", null, cv).toInt()
    }

    /**
     * The kept messages of [dialogId] whose local ids, server ids or conversation ids (by
     * [column]: "local_id", "vk_id" or "cnv_msg_id") are among [ids].
     */
    fun getMessages(dialogId: Int, column: String, ids: Collection<Int>): List<StoredMsg> {
        require(column == "local_id" || column == "vk_id" || column == "cnv_msg_id") { "Unknown id column $column" }
        if (ids.isEmpty()) {
            return emptyList()
        }
        val placeholders = ids.joinToString(",") { "?" }
        val args = arrayOf(dialogId.toString()) + ids.map { it.toString() }
        val result = ArrayList<StoredMsg>()
        db.rawQuery(
            "SELECT local_id, dialog_id, vk_id, cnv_msg_id, sync_time, json FROM messages " +
                "WHERE dialog_id = ? AND $column IN ($placeholders) ORDER BY vk_id",
            args
        ).use { c ->
            while (c.moveToNext()) {
                result.add(StoredMsg(c.getInt(0), c.getInt(1), c.getInt(2), if (c.isNull(3)) null else c.getInt(3), c.getLong(4), c.getString(5)))
            }
        }
        return result
    }

    /** Whether a message with the server id [vkId] is kept, in any dialog. */
    fun hasMessage(vkId: Int): Boolean =
        count("SELECT COUNT(*) FROM messages WHERE vk_id = ?", arrayOf(vkId.toString())) > 0

    /**
     * Forgets a kept message by its dialog and server id; gives whether one was kept.
     */
    fun deleteMessage(dialogId: Int, vkId: Int): Boolean =
        db.delete("messages", "dialog_id = ? AND vk_id = ?", arrayOf(dialogId.toString(), vkId.toString())) > 0

    private fun count(sql: String, args: Array<String>? = null): Int =
        db.rawQuery(sql, args).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }

    /** How many messages the storage keeps. */
    inner class MsgStorage {
        fun msgCount(): Int = count("SELECT COUNT(*) FROM messages")
    }

    /** The dialogs the kept messages belong to. */
    inner class DialogsStorage {
        inner class ChatsMeta {
            /** Group chats among them. */
            fun chatCount(): Int = count("SELECT COUNT(DISTINCT dialog_id) FROM messages WHERE dialog_id >= ?", arrayOf("2000000000"))
            /** All dialogs with kept messages. */
            fun chunkCount(): Int = count("SELECT COUNT(DISTINCT dialog_id) FROM messages")
        }

        fun chatsMeta(): ChatsMeta = ChatsMeta()
    }

    /** The plain values kept by key. */
    inner class CacheStorage {
        fun cacheCount(): Int = count("SELECT COUNT(*) FROM key_value")
    }

    fun msgStorage(): MsgStorage = MsgStorage()

    fun dialogsStorage(): DialogsStorage = DialogsStorage()

    fun cacheStorage(): CacheStorage = CacheStorage()

    /**
     * Drops everything the storage holds.
     */
    fun clear() {
        transaction {
            db.delete("key_value", null, null)
            db.delete("contacts_migration", null, null)
            db.delete("messages", null, null)
        }
    }

    fun close() {
        helper.close()
    }

    private companion object {
        const val DB_VERSION = 2
    }
}
