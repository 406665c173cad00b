package com.vk.im.engine.models.account;

/**
 * Тип списка. Если тип INCLUDE, то берем только указанные элементы
 * Если тип EXCLUDE то берем все элементы, кроме тех что указаны в списке.
 */
public enum UserListType {
    INCLUDE,
    EXCLUDE;

    /**
     * Constants are listed by hand in a fresh array; add any new constant here too.
     */
    public static final UserListType[] getAll() {
        return new UserListType[]{INCLUDE, EXCLUDE};
    }
}
