package com.vk.catalog2.core.blocks

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockActionDnDEdit
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockActionDnDReorder
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockDragDropAction
import com.vk.core.serialize.Serializer
import com.vk.core.serialize.readStringList
import com.vk.dto.common.id.UserId
import java.util.Objects
import java.util.concurrent.atomic.AtomicLong

/**
 * Типизированный блок контента
 *
 * @property blockId ID блока из данных каталога.
 * @property viewType тип отображения (тип вью) блока
 * @property subtitle текстовый сабтайтл
 */
abstract class UIBlock(
    val blockId: String,
    val viewType: CatalogViewType,
    val dataType: CatalogDataType,
    var subtitle: String?,
    val ownerId: UserId,
    val tags: List<String>,
    val dragDropActions: Map<Class<*>, UIBlockDragDropAction>,
    val hint: UIBlockHint?,
    val sequence: Long = sequenceCounter.getAndIncrement(),
) : Serializer.StreamParcelableAdapter() {

    /**
     * Actions are keyed by their concrete class, so only one action per class survives, and for
     * duplicates the last one wins. The block gets a fresh sequence value.
     */
    constructor(builder: UIBlockParams) : this(
        blockId = builder.blockId,
        viewType = builder.viewType,
        dataType = builder.dataType,
        subtitle = builder.subtitle,
        ownerId = builder.ownerId,
        tags = builder.tags,
        dragDropActions = builder.dragDropActions.associateBy { action -> action.javaClass },
        hint = builder.hint
    )

    /**
     * Fields are read in exactly the order writeToStream writes them. Kotlin evaluates named
     * arguments in the order written here, so sequence must stay between tags and dragDropActions.
     * A null subtitle is read back as an empty string.
     */
    constructor(serializer: Serializer) : this(
        blockId = serializer.readString()!!,
        viewType = CatalogViewType.fromId(serializer.readString()),
        dataType = CatalogDataType.fromId(serializer.readString()),
        subtitle = serializer.readString().orEmpty(),
        ownerId = serializer.readParcelable(UserId::class.java.classLoader)!!,
        tags = serializer.readStringList().orEmpty(),
        sequence = serializer.readLong(),
        dragDropActions = serializer.readList<UIBlockDragDropAction>(UIBlockDragDropAction::class.java.classLoader)?.associateBy { action -> action.javaClass }
            ?: emptyMap(),
        hint = serializer.readParcelable(UIBlockHint::class.java.classLoader),
    )

    /**
     * Same keying as the builder constructor: one action per concrete class, last duplicate wins,
     * and a fresh sequence value.
     */
    constructor(
        blockId: String,
        viewType: CatalogViewType,
        dataType: CatalogDataType,
        subtitle: String?,
        ownerId: UserId,
        tags: List<String>,
        dragDropActions: Set<UIBlockDragDropAction>,
        hint: UIBlockHint?,
    ) : this(
        blockId = blockId,
        viewType = viewType,
        dataType = dataType,
        subtitle = subtitle,
        ownerId = ownerId,
        tags = tags,
        dragDropActions = dragDropActions.associateBy { action -> action.javaClass },
        hint = hint
    )

    /**
     * The older block form: a block with no owner, hint or drag-and-drop actions, whose [ref]
     * (the tracking reference) stands in the subtitle and whose events are its tags. [version] is
     * the block's data version, kept in memory only.
     */
    constructor(
        blockId: String,
        viewType: CatalogViewType,
        dataType: CatalogDataType,
        ref: String,
        version: Int,
        reactOnEvents: List<String>,
    ) : this(blockId, viewType, dataType, ref, UserId.DEFAULT, reactOnEvents, emptySet<UIBlockDragDropAction>(), null) {
        this.version = version
    }

    /** The block's data version; 0 for a block read from a stream or built without one. */
    var version: Int = 0

    /** The tracking reference of the block: the subtitle, or "" where there is none. */
    val ref: String
        get() = subtitle.orEmpty()

    /** The events the block reacts to: its tags. */
    val reactOnEvents: List<String>
        get() = tags

    val dragNDropActions: Set<UIBlockDragDropAction>
        get() = dragDropActionSet

    /** The id of the owner the block is about, as the analytics write it. */
    open fun getOwnerIdString(): String = ownerId.toString()

    /**
     * Subclass readers consume their own fields after these, so any change here must be mirrored
     * in the serializer constructor.
     */
    override fun serializeTo(serializer: Serializer) {
        serializer.writeString(blockId)
        serializer.writeString(viewType.id)
        serializer.writeString(dataType.id)
        serializer.writeString(subtitle)
        serializer.writeParcelable(ownerId)
        serializer.writeStringList(tags)
        serializer.writeLong(sequence)
        serializer.writeList(ArrayList(dragDropActionSet))
        serializer.writeParcelable(hint)
    }

    abstract fun copy(): UIBlock

    /**
     * Строит билдер с копиями данных блока
     */
    fun toBuilder(): UIBlockParams =
        UIBlockParams(
            blockId = blockId,
            viewType = viewType,
            dataType = dataType,
            subtitle = subtitle,
            tags = tags.toList(),
            ownerId = ownerId.copy(),
            dragDropActions = dragDropActionSet.copyToSet(),
            hint = hint?.copy()
        )

    fun copyParams(): UIBlockParams = toBuilder()

    /**
     * Базовая реализация equals
     */
    open fun isEqualTo(other: Any?): Boolean =
        other is UIBlock && blockId == other.blockId && viewType == other.viewType && dataType == other.dataType

    abstract override fun hashCode(): Int

    abstract override fun toString(): String

    /**
     * Стабильный ключ блока: по умолчанию его [blockId].
     */
    open val stableKey: String
        get() = blockId

    /**
     * Вспомогательный ключ блока, по умолчанию совпадает с [stableKey].
     */
    open fun extendedKey(): String = stableKey

    val dragDropActionSet: Set<UIBlockDragDropAction>
        get() = dragDropActions.values.toSet()

    /**
     * Computed once on first access. containsKey matches the exact action class, not its
     * subclasses.
     */
    private val dnDEditableLazy: Lazy<Boolean> = lazy {
        dragDropActions.containsKey(UIBlockActionDnDEdit::class.java)
    }

    val isDnDEditable: Boolean
        get() = dnDEditableLazy.value

    private val dnDReorderableLazy: Lazy<Boolean> = lazy {
        dragDropActions.containsKey(UIBlockActionDnDReorder::class.java)
    }

    val isDnDReorderable: Boolean
        get() = dnDReorderableLazy.value

    /**
     * -1 means no position has been assigned. Neither index is serialized, hashed or compared.
     */
    var listIndex = -1

    var gridIndex = -1

    companion object {

        /**
         * Shared by all blocks, so every constructed block, a copy included, gets a distinct
         * increasing sequence. Deserialized blocks keep the stored value.
         */
        private val sequenceCounter = AtomicLong()

        /**
         * Covers the same fields as areContentEqual, so subclasses that combine both stay
         * consistent between equals and hashCode. Sequence and indices are left out.
         */
        fun hashOf(block: UIBlock): Int =
            Objects.hash(
                block.blockId,
                block.dataType,
                block.viewType,
                block.subtitle,
                block.ownerId,
                block.tags,
                block.dragDropActionSet,
                block.hint
            )

        /**
         * copy() must return the same concrete type for the unchecked cast to hold. Copies that
         * are equal collapse into one entry in the HashSet.
         */
        fun <T : UIBlock> Set<T>.copyToSet(): HashSet<T> =
            mapTo(hashSetOf()) { i ->
                @Suppress("UNCHECKED_CAST")
                (i.copy() as T)
            }

        fun <T : UIBlock> List<T>.copyToList(): List<T> =
            mapTo(arrayListOf()) { i ->
                @Suppress("UNCHECKED_CAST")
                (i.copy() as T)
            }

        /** Equality of the base fields, as [areContentEqual]. */
        @JvmStatic
        fun baseEquals(first: UIBlock, second: UIBlock): Boolean = areContentEqual(first, second)

        @JvmStatic
        fun isEqualBlock(first: UIBlock, second: UIBlock): Boolean = areContentEqual(first, second)

        /** The hash of the base fields, as [hashOf]. */
        @JvmStatic
        fun baseHashCode(block: UIBlock): Int = hashOf(block)

        @JvmStatic
        fun blockHash(block: UIBlock): Int = hashOf(block)

        @JvmStatic
        fun equals(first: UIBlock, second: UIBlock): Boolean = areContentEqual(first, second)

        @JvmStatic
        fun hashCode(block: UIBlock): Int = hashOf(block)

        /** Copies of the actions, none shared with the given set. */
        @JvmStatic
        fun copyActions(actions: Set<UIBlockDragDropAction>): Set<UIBlockDragDropAction> = actions.copyToSet()

        @JvmStatic
        fun copyDragDropActions(actions: Set<UIBlockDragDropAction>): Set<UIBlockDragDropAction> = actions.copyToSet()

        fun areContentEqual(oldItem: UIBlock, newItem: UIBlock): Boolean =
            oldItem.blockId == newItem.blockId
                && oldItem.viewType == newItem.viewType
                && oldItem.dataType == newItem.dataType
                && oldItem.subtitle == newItem.subtitle
                && oldItem.ownerId == newItem.ownerId
                && oldItem.tags == newItem.tags
                && oldItem.dragDropActionSet == newItem.dragDropActionSet
                && oldItem.hint == newItem.hint
    }
}
