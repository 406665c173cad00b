package xsna

import com.vk.dto.common.Good

/**
 * Turns each step of a goods load into the picker's next view state; a failed load keeps the
 * goods already shown.
 */
class MarketPickerReducer {
    fun loading(state: MarketPickerViewState): MarketPickerViewState = state.copy(isLoading = true, isError = false)

    fun loaded(state: MarketPickerViewState, goods: List<Good>): MarketPickerViewState =
        state.copy(isLoading = false, goods = goods, isError = false)

    fun failed(state: MarketPickerViewState): MarketPickerViewState = state.copy(isLoading = false, isError = true)
}
