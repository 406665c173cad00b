/*
 * Holds a tree of market categories that can be passed between Android components as a Parcelable.
 * Construction links each child back to its parent, and findById searches the tree depth-first.
 * Writing and reading follow one fixed order: id, name, image, child count, each child
 * recursively, then a presence flag for the optional view. The parent link is never written,
 * because the constructor rebuilds it when the creator rebuilds the children.
 */
package com.vk.bridges

import android.os.Parcel
import android.os.Parcelable
import com.vk.dto.common.Image

class MarketBridgeCategory @JvmOverloads constructor(
    val id: Int,
    val name: String?,
    val image: Image? = null,
    val children: List<MarketBridgeCategory> = emptyList(),
    val view: CategoryView? = null
) : Parcelable {

    /**
     * Indexes direct children only; deeper descendants are reached by recursion in findById. If
     * two children share an id, associateBy keeps the last one.
     */
    private val childrenById: Map<Int, MarketBridgeCategory> = children.associateBy(MarketBridgeCategory::id)

    var parent: MarketBridgeCategory? = null

    /**
     * Runs once the children already exist, so a tree read back from a parcel regains its parent
     * links. A child passed to two parents ends up pointing at the later one.
     */
    init {
        children.forEach { it.parent = this }
    }

    /**
     * Checks this node, then the direct-child map, then recurses into each child in list order,
     * returning the first match or null. Example: searching for id 7 from a root whose child 2 has
     * child 7 misses the map, recurses into child 2 and returns the node found there.
     */
    fun findById(categoryId: Int): MarketBridgeCategory? {
        if (id == categoryId) return this
        if (childrenById.containsKey(categoryId)) return childrenById[categoryId]
        children.forEach { child ->
            val result = child.findById(categoryId)
            if (result != null) return result
        }
        return null
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(name)
            writeParcelable(image, flags)
            // The count tells the creator how many nested categories to read back through
            // List(size).
            writeInt(children.size)
            children.forEach { it.writeToParcel(this, flags) }
            // Flag 0 means there is no view; 1 means the view's own fields follow.
            if (view == null) {
                writeInt(0)
            } else {
                writeInt(1)
                view.writeToParcel(this, flags)
            }
        }
    }

    class CategoryView(
        val type: Type? = Type.SIMPLE,
        val selected: Boolean? = null
    ) : Parcelable {

        enum class Type : Parcelable {
            SIMPLE,
            TAB_ROOT;

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(name)
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<Type> = object : Parcelable.Creator<Type> {

                    override fun createFromParcel(parcel: Parcel): Type {
                        // A null string throws at !!, and a name with no matching constant makes
                        // valueOf throw.
                        return Type.valueOf(parcel.readString()!!)
                    }

                    override fun newArray(size: Int): Array<Type?> = Array(size) { null }
                }
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<CategoryView> = object : Parcelable.Creator<CategoryView> {

                // Reads in the same order writeToParcel writes: the type flag and name, then the
                // selected flag and value. For example, the values 1, "TAB_ROOT", 0 give type
                // TAB_ROOT and selected null.
                override fun createFromParcel(parcel: Parcel): CategoryView? {
                    return CategoryView(
                            type = if (parcel.readInt() == 0) null else Type.CREATOR.createFromParcel(parcel),
                            selected = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<CategoryView?> = Array(size) { null }
            }
        }

        override fun describeContents(): Int = 0

        override fun equals(other: Any?) = when {
            this === other -> true
            other !is CategoryView -> false
            type != other.type -> false
            selected != other.selected -> false
            else -> true
        }

        /**
         * Null fields hash as 0, which matches equals treating two nulls as equal.
         */
        override fun hashCode() = (type?.hashCode() ?: 0) * 31 + (selected?.hashCode() ?: 0)

        override fun toString() = "CategoryView(type=$type, selected=$selected)"

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                if (type == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    type.writeToParcel(this, flags)
                }

                if (selected == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(if (selected) 1 else 0)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MarketBridgeCategory> = MarketBridgeCategoryCreator()
    }

    private class MarketBridgeCategoryCreator : Parcelable.Creator<MarketBridgeCategory> {
        /**
         * Each read must mirror writeToParcel. All children are read recursively before the view
         * flag, so a count that does not match the written children shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel): MarketBridgeCategory = with(parcel) {
            MarketBridgeCategory(
                id = readInt(),
                name = readString(),
                image = readParcelable<Image?>(MarketBridgeCategory::class.java.classLoader),
                children = List(readInt()) { MarketBridgeCategory.CREATOR.createFromParcel(parcel) },
                view = if (parcel.readInt() == 0) null else CategoryView.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<MarketBridgeCategory?> = arrayOfNulls(size)
    }
}
