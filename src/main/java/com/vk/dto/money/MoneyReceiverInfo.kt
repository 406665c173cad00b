package com.vk.dto.money

/**
 * What a receiver of a transfer accepts: the amount of one transfer ([minAmount] to [maxAmount]),
 * the most the receiver may collect ([maxReceiverLimit]), its currency, a notice to show and
 * whether VK Pay can pay it.
 */
data class MoneyReceiverInfo(
    val minAmount: Int = 0,
    val maxAmount: Int = 0,
    val maxReceiverLimit: Int = 0,
    val currency: String = "",
    val infoText: String? = null,
    val isVkPayAvailable: Boolean = false,
)
