package com.vk.api.clips

/**
 * Where the next page of a clips list starts: nothing loaded yet ([Empty]), the API's next_from
 * token ([Next]) or the end of the list ([LoadedFull]).
 */
sealed class PaginationKey(val value: String?) {
    /** The API's next_from that this key stands for. */
    fun toNextFrom(): String? = value

    object Empty : PaginationKey(null)

    object LoadedFull : PaginationKey(null)

    class Next(value: String) : PaginationKey(value) {
        override fun equals(other: Any?): Boolean = other is Next && other.value == value

        override fun hashCode(): Int = value.hashCode()

        override fun toString(): String = "Next($value)"
    }

    companion object {
        /** A key from the API's next_from: none or an empty one ends the list. */
        @JvmStatic
        fun fromNextFrom(nextFrom: String?): PaginationKey = if (nextFrom.isNullOrEmpty()) LoadedFull else Next(nextFrom)

        /** A key saved as a string (see [value]); none starts from the first page. */
        @JvmStatic
        fun parse(value: String?): PaginationKey = if (value.isNullOrEmpty()) Empty else Next(value)
    }
}
