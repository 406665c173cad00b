package com.vk.bridges

import com.vk.dto.common.id.UserId

/** The signed-in user's video library as the video screens see it. */
interface LibraryBridge {

    /** The signed-in user's id; 0 while nobody is signed in. */
    fun currentUserId(): Int

    /** The owner's videos are the signed-in user's own library. */
    fun isInLibrary(ownerId: UserId): Boolean

    companion object {
        @JvmStatic
        var impl: LibraryBridge = object : LibraryBridge {
            override fun currentUserId(): Int = AccountBridge.get().accountId().toInt()

            override fun isInLibrary(ownerId: UserId): Boolean {
                val me = AccountBridge.get().accountId()
                return me != 0L && ownerId.value == me
            }
        }

        @JvmStatic
        fun instance(): LibraryBridge = impl
    }
}
