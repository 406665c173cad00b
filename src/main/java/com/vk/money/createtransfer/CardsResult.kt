package com.vk.money.createtransfer

import com.vk.dto.money.MoneyCard

/** The sender's cards that can pay a transfer. */
class CardsResult(val cards: List<MoneyCard> = emptyList())
