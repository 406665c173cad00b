package com.vk.money.createtransfer.chat

import common.ChatTransferState

/** Checks and bounds the amount of a chat transfer by the limits its state holds. */
class LimitCalculator {

    sealed class Check {
        object Valid : Check()

        object NotSet : Check()

        class AboveMax(val amount: Int) : Check()

        class BelowMin(val amount: Int) : Check()
    }

    /** [amount] brought within the state's bounds. */
    fun clamp(state: ChatTransferState, amount: Int): Int =
        amount.coerceIn(state.minAmount(), maxOf(state.minAmount(), state.maxAmount()))

    /**
     * The [amount] typed against the bounds; with the amount limit on, the [current] amount is
     * the most it may be.
     */
    fun check(state: ChatTransferState, current: Int, amount: Int): Check {
        val max = if (state.params.amountLimit && current > 0) minOf(current, state.maxAmount()) else state.maxAmount()
        return when {
            amount <= 0 -> Check.NotSet
            amount > max -> Check.AboveMax(max)
            amount < state.minAmount() -> Check.BelowMin(state.minAmount())
            else -> Check.Valid
        }
    }
}
