/*
 * Three size steps for a user stack, with allValues returning them small to large.
 */
package com.vk.core.compose.defaults;

public enum UserStackSize {
    Small,
    Medium,
    Large;

    public static final UserStackSize[] allValues() {
        return new UserStackSize[]{Small, Medium, Large};
    }
}
