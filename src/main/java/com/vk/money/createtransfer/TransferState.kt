package com.vk.money.createtransfer

/** The state of a transfer form: its amount and the bounds the receiver and source allow. */
abstract class TransferState {
    abstract fun amount(): Int

    abstract fun minAmount(): Int

    abstract fun maxAmount(): Int

    abstract fun withLimits(min: Int, max: Int): TransferState

    abstract fun withAmount(amount: Int): TransferState
}
