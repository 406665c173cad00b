/*
 * Three display styles for a shopping cell: two detailed variants and a compact one.
 */
package com.vk.catalog2.core.holders.shopping

enum class CellStyleType {
    DETAILED, DETAILED_BIG, COMPACT
}
