package com.vk.money.createtransfer.chat

import com.vk.dto.money.CardTransferMethod
import com.vk.dto.money.MoneyCard
import com.vk.dto.money.MoneyTransferMethod
import com.vk.dto.money.VkPayTransferMethod

/** Where the money of a transfer comes from, and the most it pays at once. */
abstract class TransferSource {
    abstract val maxAmount: Int

    /** The server's choice; it pays with the VK Pay [method] when the wallet has one. */
    class Default(private var method: VkPayTransferMethod? = null) : TransferSource() {
        override val maxAmount: Int get() = Int.MAX_VALUE

        fun updateMethod(method: VkPayTransferMethod?) {
            this.method = method
        }
    }

    class Card(val card: MoneyCard, private val method: MoneyTransferMethod?) : TransferSource() {
        override val maxAmount: Int get() = (method as? CardTransferMethod)?.maxAmount ?: Int.MAX_VALUE
    }

    /** The wallet pays at most its balance. */
    class VkPay(private val method: VkPayTransferMethod?) : TransferSource() {
        override val maxAmount: Int get() = method?.balance ?: 0
    }
}
