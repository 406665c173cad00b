package com.vk.superapp.ui.widgets.scroll;

import com.vk.api.generated.superApp.dto.SuperAppBadgeInfoDto;
import com.vk.superapp.api.dto.app.WebImage;

import java.util.Objects;

/**
 * The VK Pay item: when its balance is to be shown, the title is the balance in its currency, and a
 * balance not yet known (null) shows a placeholder.
 */
public final class VkPayElement extends Element {
    private final boolean balanceVisible;
    private final Long balance;
    private final String currency;

    public VkPayElement(String id, String title, String subtitle, WebImage icon, SuperAppBadgeInfoDto badgeInfo, boolean balanceVisible, Long balance, String currency) {
        super(id, title, subtitle, icon, badgeInfo);
        this.balanceVisible = balanceVisible;
        this.balance = balance;
        this.currency = currency;
    }

    public boolean isBalanceVisible() {
        return balanceVisible;
    }

    public Long getBalance() {
        return balance;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        VkPayElement element = (VkPayElement) other;
        return balanceVisible == element.balanceVisible && Objects.equals(balance, element.balance) && Objects.equals(currency, element.currency);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), balanceVisible, balance, currency);
    }
}
