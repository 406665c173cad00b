package com.vk.catalog2.core.api.dto.layout

/**
 * The layout of a dynamic grid block: its columns from left to right, each a stack of cells from
 * top to bottom; a cell's width and height give only its proportions.
 */
data class GridLayout(val columns: List<Column>) {

    data class Column(val cells: List<Cell>)

    data class Cell(val width: Int, val height: Int)
}
