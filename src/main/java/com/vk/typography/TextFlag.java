/*
 * Typography flag constants, each wrapping an integer value exposed through getFlag;
 * DO_NOT_CHANGE_SIZE carries 2.
 */
package com.vk.typography;

public enum TextFlag {
    DO_NOT_CHANGE_SIZE(2);
    
    private final int flag;

    TextFlag(int flag) {
        this.flag = flag;
    }

    public final int getFlag() {
        return this.flag;
    }

    public static final TextFlag[] allValues() {
        return new TextFlag[]{DO_NOT_CHANGE_SIZE};
    }
}
