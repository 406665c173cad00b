package com.vk.stat.utils

/**
 * Gives each event number its position among the numbers seen so far: the first number seen is 1,
 * the next new one 2, and so on; a number seen again keeps its index. No number (null) is 0.
 */
class EventIndexer {
    private val indexes = HashMap<Int, Int>()

    @Synchronized
    fun indexOf(number: Int?): Int {
        if (number == null) {
            return 0
        }
        return indexes.getOrPut(number) { indexes.size + 1 }
    }
}
