package com.vk.dto.money;

/**
 * A way to pay a money transfer (the VK Pay wallet, a card).
 */
public abstract class MoneyTransferMethod {
}
