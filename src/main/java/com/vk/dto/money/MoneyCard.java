package com.vk.dto.money;

/**
 * A bank card of the sender that can pay a money transfer; an empty card (no id) is a slot for a
 * card not yet added.
 */
public final class MoneyCard {
    private final String id;
    private final String title;

    public MoneyCard(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEmpty() {
        return id == null || id.isEmpty();
    }
}
