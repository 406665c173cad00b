package com.vk.im.engine.models.messages

import com.vk.im.engine.models.attaches.Attach

/**
 * Something holding attaches: a message or a message nested in one.
 */
interface AttachContainer {

    val attachList: List<Attach>

    /** The messages held inside this one, whose attaches a recursive look also takes. */
    val nestedMsgs: List<NestedMsg> get() = emptyList()

    /**
     * The attaches of class [cls], in order, in a new list the caller may change; [recursive]
     * also takes those of the nested messages, after this one's own.
     */
    fun <T : Attach> getAttaches(cls: Class<T>, recursive: Boolean): MutableList<T> {
        val result = attachList.filterIsInstance(cls).toMutableList()
        if (recursive) {
            nestedMsgs.forEach { result.addAll(it.getAttaches(cls, true)) }
        }
        return result
    }
}
