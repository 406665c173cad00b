package com.vk.dto.money

/** Paying a transfer from a bank card, up to [maxAmount] a transfer. */
class CardTransferMethod(val maxAmount: Int) : MoneyTransferMethod()
