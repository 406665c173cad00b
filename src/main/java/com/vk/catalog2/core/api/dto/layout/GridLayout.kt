package com.vk.catalog2.core.api.dto.layout

import com.vk.core.serialize.Serializer

/**
 * The layout of a dynamic grid block: its columns from left to right, each a stack of cells from
 * top to bottom; a cell's width and height give only its proportions.
 */
data class GridLayout(val columns: List<Column>) : Serializer.StreamParcelableAdapter() {

    data class Column(val cells: List<Cell>)

    data class Cell(val width: Int, val height: Int)

    override fun serializeTo(s: Serializer) {
        s.writeInt(columns.size)
        for (column in columns) {
            s.writeInt(column.cells.size)
            for (cell in column.cells) {
                s.writeInt(cell.width)
                s.writeInt(cell.height)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<GridLayout> {
            override fun createFromSerializer(s: Serializer): GridLayout =
                GridLayout(List(s.readInt()) { Column(List(s.readInt()) { Cell(s.readInt(), s.readInt()) }) })

            override fun newArray(size: Int): Array<GridLayout?> = arrayOfNulls(size)
        }
    }
}
