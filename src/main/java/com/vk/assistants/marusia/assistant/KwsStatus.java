/*
 * Four status constants. allValues returns a new array of them in declaration order.
 */
package com.vk.assistants.marusia.assistant;

public enum KwsStatus {
    ENABLE,
    DISABLE,
    RESUME,
    PAUSE;

    public static final KwsStatus[] allValues() {
        return new KwsStatus[]{ENABLE, DISABLE, RESUME, PAUSE};
    }
}
