package xsna

import com.vk.dto.common.Good

/**
 * What the goods picker shows: a running load, the goods to pick from, or the load's failure.
 */
data class MarketPickerViewState(
    val isLoading: Boolean = false,
    val goods: List<Good> = emptyList(),
    val isError: Boolean = false
)
