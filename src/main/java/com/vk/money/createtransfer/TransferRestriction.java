package com.vk.money.createtransfer;

/**
 * The limits of a transfer's amount: the smallest and the largest sum allowed.
 */
public final class TransferRestriction {
    private final int minAmount;
    private final int maxAmount;

    public TransferRestriction(int minAmount, int maxAmount) {
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }
}
