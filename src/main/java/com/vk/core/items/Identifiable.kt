package com.vk.core.items

/** An item laid out in rows of spans: how many cells it fills, the text of a cell and its span count. */
interface Identifiable {
    val itemCount: Int

    fun getItemText(defUp: Int, defLeft: Int): String?

    fun getSpanCount(): Int
}
