/*
 * Abstract catalog block that holds header data, parsed from JSON or read back from a Serializer
 * stream, and leaves its items to subclasses through getItems, setItems, getItemId, replaceItem
 * and removeItem. Child blocks are built lazily from the items with toBlock and cached until
 * invalidateChildren, copyFrom or reload clears the cache. serializeTo writes the fields in
 * exactly the order the Serializer constructor reads them, so the two must change together.
 * contentHash and isSameContent cover the same eight fields, which gives subclasses a matching
 * equals and hashCode.
 */
package com.vk.catalog.core.blocks

import com.vk.catalog.core.api.dto.ListenEvents
import com.vk.core.extensions.ObjectExtensions
import com.vk.core.items.ImageItemSource
import com.vk.core.serialize.Serializer
import java.util.Objects
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject

/**
 * Класс блока коталога
 */
abstract class Block(
        val id: String,
        var title: String?,
        var dataType: DataType,
        var blockViewType: ViewType,
        var fullScreenViewType: ViewType,
        var totalCount: Int = 0,
        var nextFrom: String? = null,
        val ownerId: Int = 0,
        val isEditable: Boolean = false,
        val isNoHeader: Boolean = false,
        val updateOnEvents: List<ListenEvents> = ArrayList(),
        var parent: Block? = null,
        var position: Long = idCounter.getAndIncrement(),
        private var needsReload: Boolean = true,
        var ref: String = ""
) : Serializer.StreamParcelableAdapter(), ImageItemSource {

    /**
     * Context of the block
     */
    enum class ViewType {
        LIST,
        LARGE_LIST,
        MUSIC_PLAYABLE_AUDIOS_LIST,
        MUSIC_CHART_LIST,
        SLIDER,
        LARGE_SLIDER,
        DOUBLE_STACKED_SLIDER,
        TRIPLE_STACKED_SLIDER,
        MUSIC_CHART_TRIPLE_STACKED_SLIDER,
        BANNER,
        UPLOAD_VIDEO,
        CREATE_ALBUM,
        FOLLOW,
        CREATE_PLAYLIST,
        TRIPLE_STACKED_SLIDER_PICKER,
        LIST_PICKER,

        SYNTHETIC_LIST_CATALOG,
        SYNTHETIC_LIST_SECTION,
        SYNTHETIC_LIST_SHOW_ALL,
        SYNTHETIC_SECTION_BY_OWNER_ID,
        SYNTHETIC_SECTION_BY_LINK,
        SYNTHETIC_HEADER_MUSIC_SEARCH,
        SYNTHETIC_HEADER_LOCAL_RECENTS,
        SYNTHETIC_HEADER_PADDING,

        SYNTHETIC_VIDEO_VIDEOS_RATIO_1_1,
        SYNTHETIC_VIDEO_VIDEOS_RATIO_4_5,

        SYNTHETIC_PLACEHOLDER_VIDEO_SEARCH,

        UNKNOWN;

        companion object {
            /**
             * Matches by constant name after uppercasing, so "slider" gives SLIDER, while null or
             * a name valueOf rejects with IllegalArgumentException gives UNKNOWN.
             */
            fun parse(str: String?): ViewType = try {
                str?.let { valueOf(str.uppercase()) } ?: UNKNOWN
            } catch (e: Exception) {
                UNKNOWN
            }
        }

        /**
         * MUSIC_CHART_TRIPLE_STACKED_SLIDER, for example, is a slider but isCompact is false for
         * it.
         */
        fun isSlider(): Boolean = when (this) {
            Block.ViewType.SLIDER,
            Block.ViewType.LARGE_SLIDER,
            Block.ViewType.DOUBLE_STACKED_SLIDER,
            Block.ViewType.TRIPLE_STACKED_SLIDER,
            Block.ViewType.TRIPLE_STACKED_SLIDER_PICKER,
            Block.ViewType.MUSIC_CHART_TRIPLE_STACKED_SLIDER -> true
            else -> false
        }

        fun isList(): Boolean = when (this) {
            Block.ViewType.LIST,
            Block.ViewType.LARGE_LIST,
            Block.ViewType.MUSIC_PLAYABLE_AUDIOS_LIST,
            Block.ViewType.LIST_PICKER,
            Block.ViewType.MUSIC_CHART_LIST -> true
            else -> false
        }

        fun isCompact(): Boolean = when (this) {
            Block.ViewType.SLIDER,
            Block.ViewType.LARGE_SLIDER,
            Block.ViewType.LIST,
            Block.ViewType.LARGE_LIST -> true
            else -> false
        }

        fun isScrollable(): Boolean = isSlider() || isList()
    }

    /**
     * Тип данных
     */
    enum class DataType constructor(val value: String) {
        UNKNOWN("")
        , SYNTHETIC_HEADER("__header__")
        , SYNTHETIC_BLOCK_LIST("__block_list__")

        , LINKS("links")
        , ACTION("action")
        , PLACEHOLDER("placeholder")
        , SEARCH_SUGGESTION("search_suggestions")

        , VIDEO_ALBUMS("albums")
        , VIDEO_VIDEOS("videos")

        , MUSIC_TRACKS("music_audios")
        , MUSIC_PLAYLISTS("music_playlists");

        companion object {
            /**
             * Looks up by the wire value, not the constant name, so "music_audios" gives
             * MUSIC_TRACKS, and an unmatched value gives UNKNOWN.
             */
            fun fromValue(value: String) = try {
                values().find { it.value == value } ?: UNKNOWN
            } catch (ex: Exception) {
                UNKNOWN
            }
        }
    }

    /**
     * Cache of blocks built from the items; null means not yet built or invalidated, and
     * getChildren rebuilds it on demand.
     */
    private var children: ArrayList<Block>? = null

    constructor() : this("", null, Block.DataType.UNKNOWN, Block.ViewType.UNKNOWN, Block.ViewType.UNKNOWN)

    /**
     * Copies the header fields and the parent reference but not position or needsReload, so the
     * copy takes a fresh counter position and starts out needing reload.
     */
    constructor(block: Block) : this(block.id, block.title, block.dataType, block.blockViewType, block.fullScreenViewType, block.totalCount, block.nextFrom,
            block.ownerId, block.isEditable, block.isNoHeader, block.updateOnEvents, block.parent, ref = block.ref)

    /**
     * Missing keys fall back to org.json defaults (zero for ints, an empty string for id and
     * title, null only for next_from), and both flags are true only when the value is exactly 1.
     */
    constructor(json: JSONObject) : this(json.optString("id"), json.optString("title"),
            Block.DataType.fromValue(json.optString("data_type")),
            Block.ViewType.parse(json.optString("block_view_type")),
            Block.ViewType.parse(json.optString("fullscreen_view_type")),
            json.optInt("total_count"), json.optString("next_from", null), json.optInt("owner_id"),
            json.optInt("is_editable") == 1, json.optInt("no_header") == 1,
            ListenEvents.fromJsonArray(json.optJSONArray("listen_events")))

    /**
     * Reads fields in the order serializeTo writes them, restoring the stored position and
     * needsReload instead of taking new ones, and turns a null id or ref into an empty string.
     */
    constructor(s: Serializer) : this(s.readString() ?: "", s.readString(), Block.DataType.fromValue(s.readString() ?: ""), Block.ViewType.parse(s.readString()), Block.ViewType.parse(s.readString()),
            s.readInt(), s.readString(), s.readInt(), s.readBoolean(), s.readBoolean(), ListenEvents.fromStringList(s.readStringArrayList() ?: arrayListOf()),
            s.readStreamParcelable<Block>(Block::class.java.classLoader), s.readLong(), s.readBoolean(), s.readString() ?: "")

    abstract fun getItemId(item: Any): String?

    protected open fun buildChildren(): List<Block> {
        // Null items are skipped, and each child is marked as not needing reload so its getKey
        // comes from its first item; the list is cached in children before it is returned.
        return getItems().filterNotNull().map { casted -> toBlock(casted).apply { needsReload = false } }
                .toCollection(ArrayList()).also { children = it }
    }

    /**
     * Создание блока из итема, с которым работает класс блока [getItems]
     *
     * @param item - итем, с которым работает класс
     * @return блок, созданный изи итема
     */
    abstract fun toBlock(item: Any): Block

    /**
     * DataType is written by value and ViewType by name, to match fromValue and parse on read; the
     * parent is written recursively as a nested parcelable.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(id)
        s.writeString(title)
        s.writeString(dataType.value)
        s.writeString(blockViewType.name)
        s.writeString(fullScreenViewType.name)
        s.writeInt(totalCount)
        s.writeString(nextFrom)
        s.writeInt(ownerId)
        s.writeBoolean(isEditable)
        s.writeBoolean(isNoHeader)
        s.writeStringList(updateOnEvents.map { it.value })
        s.writeStreamParcelable(parent)
        s.writeLong(position)
        s.writeBoolean(needsReload)
        s.writeString(ref)
    }

    abstract fun getItems(): List<*>
    protected abstract fun setItems(items: List<*>)

    /**
     *  Вызывается, когда набор итемов, на котором работает класс изменился.
     */
    abstract fun onItemsChanged()

    fun getChildren(): List<Block> {
        return children ?: buildChildren()
    }

    /**
     * Строка для дебага блока
     */
    override fun toString(): String =
            "${ObjectExtensions.className(this)}(" +
                    "type=${this.dataType}, " +
                    "title=${this.title}, " +
                    "total=${this.totalCount}, " +
                    "id=${this.id}, " +
                    "nextFrom=${this.nextFrom})"


    open fun getItemCount(): Int = getItems().size

    /**
     * With needsReload set the key is the block id, and a block with no items has no key.
     * Otherwise, if the first item yields id "a1", the key is "a1", falling back to the block id
     * when the first item is null or has no id.
     */
    fun getKey(): String? {
        return when {
            needsReload -> id
            getItemCount() < 1 -> null
            else -> getItems().getOrNull(0)?.let { getItemId(it) } ?: id
        }
    }

    /**
     * Each matching item is replaced in place, so the indices do not shift; items [x, y, x] with x
     * matching give indices [0, 2] and a result of 2.
     */
    fun replaceItemsWith(uniqueId: String, data: Any): Int {
        val replaceIndices = this.getItems()
                .mapIndexed { i, obj -> if (obj != null && getItemId(obj) == uniqueId) i else null }
                .filterNotNull()

        replaceIndices.forEach { i -> replaceItem(i, data) }
        return replaceIndices.size
    }

    /**
     * Indices are collected in ascending order and removed from the last one, so a removal does not
     * shift the positions still to remove.
     */
    fun removeItems(uniqueId: String): Int {
        val removeIndices = this.getItems()
                .mapIndexed { i, obj -> if (obj != null && getItemId(obj) == uniqueId) i else null }
                .filterNotNull()

        removeIndices.asReversed().forEach { i -> removeItem(i) }
        return removeIndices.size
    }

    abstract fun replaceItem(pos: Int, data: Any)
    abstract fun removeItem(pos: Int)

    open fun invalidateChildren() {
        children = null
    }

    /**
     * Takes the paging state and items from another block but keeps this block's header fields,
     * then drops the cached children so they are rebuilt from the new items.
     */
    fun copyFrom(block: Block) {
        totalCount = block.totalCount
        nextFrom = block.nextFrom
        setItems(block.getItems())
        invalidateChildren()
    }

    /**
     * The cache is cleared before onItemsChanged, so any getChildren call made from there builds
     * fresh children.
     */
    fun reload() {
        invalidateChildren()
        onItemsChanged()
    }

    companion object {
        fun newCatalog() = BlockCatalog("")

        /**
         * Hashes the same eight fields that isSameContent compares, so blocks equal by that test
         * hash alike. Items, paging state, view types, position and ref are left out, and the
         * parent is hashed through its own hashCode.
         */
        fun contentHash(block: Block) = Objects.hash(
                block.id,
                block.title,
                block.dataType,
                block.ownerId,
                block.isEditable,
                block.updateOnEvents,
                block.parent,
                block.isNoHeader)

        fun isSameContent(a: Block, b: Block): Boolean = a.id == b.id &&
                a.title == b.title &&
                a.dataType == b.dataType &&
                a.ownerId == b.ownerId &&
                a.isEditable == b.isEditable &&
                a.updateOnEvents == b.updateOnEvents &&
                a.parent == b.parent &&
                a.isNoHeader == b.isNoHeader

        /**
         * Shared by all blocks and atomic, so each block built without an explicit position gets a
         * distinct value, counting up from 0.
         */
        private val idCounter = AtomicLong()
    }
}
