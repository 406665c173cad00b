/*
 * Lists initialization stages in declared order, ending with DONE.
 */
package com.vk.media.ok;

public enum InitStage {
    EFFECT,
    TENS1,
    TENS2,
    BUFFER1,
    BUFFER2,
    DONE
}
