package com.vk.dto.money;

/**
 * Paying from the VK Pay wallet: its status (null when the wallet is off), balance and title.
 */
public final class VkPayTransferMethod extends MoneyTransferMethod {
    private final String status;
    private final int balance;
    private final String title;

    public VkPayTransferMethod(String status, int balance, String title) {
        this.status = status;
        this.balance = balance;
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public int getBalance() {
        return balance;
    }

    public String getTitle() {
        return title;
    }
}
