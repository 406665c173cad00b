/*
 * A footer block with no items, built from just a title with an empty id and a total count of 0,
 * or restored from a Serializer through CREATOR.
 */
package com.vk.catalog.core.model

import com.vk.core.serialize.Serializer

class BlockFooter : Block {

    companion object CREATOR : Serializer.Creator<BlockFooter> {
        override fun createFromSerializer(s: Serializer): BlockFooter {
            return BlockFooter(s)
        }

        override fun newArray(size: Int): Array<BlockFooter?> {
            return arrayOfNulls(size)
        }
    }

    constructor(title: String) : super("", title, Type.FOOTER, 0, null)

    constructor(s: Serializer) : super(s)

    /**
     * Item updates are ignored, so size, items, itemCount and span count stay empty or 0.
     */
    override fun setItems(items: List<*>) {}

    override fun appendItems(items: List<*>) {}

    override val size = 0

    override val items: List<*> = emptyList<Any>()

    override val itemCount: Int = 0

    override fun getItemText(defUp: Int, defLeft: Int): String? = null

    override fun getSpanCount(): Int = 0

}
