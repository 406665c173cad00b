package com.vk.avatar.core.mapper;

/**
 * Ошибка маппинга стиля бордера аватара
 */
public final class AvatarBorderStyleMappingException extends Exception {
    /**
     * A checked exception; its message is taken from the cause's toString.
     */
    public AvatarBorderStyleMappingException(Throwable cause) {
        super(cause);
    }
}
