/*
 * Picks the first card method and the first VkPay method from the given list. Either one is null
 * when the list has none of its type.
 */
package com.vk.money.createtransfer

import com.vk.dto.money.CardTransferMethod
import com.vk.dto.money.MoneyTransferMethod
import com.vk.dto.money.VkPayTransferMethod

/** The ways the sender may pay a transfer. */
class TransferMethods(methods: List<MoneyTransferMethod> = emptyList()) {
    val cardMethod: CardTransferMethod? = methods.filterIsInstance<CardTransferMethod>().firstOrNull()
    val vkPayMethod: VkPayTransferMethod? = methods.filterIsInstance<VkPayTransferMethod>().firstOrNull()
}
