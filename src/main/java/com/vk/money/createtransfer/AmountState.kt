package com.vk.money.createtransfer

/** How the amount of a transfer is chosen: a preset, typed by hand, or the limit. */
sealed class AmountState {
    class Exact(val amount: Int) : AmountState()

    object Custom : AmountState()

    class Limit(val limit: Int) : AmountState()
}
