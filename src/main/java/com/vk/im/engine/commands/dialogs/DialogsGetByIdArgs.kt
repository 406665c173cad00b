package com.vk.im.engine.commands.dialogs

import com.vk.im.engine.models.Source
import com.vk.im.engine.utils.collection.IntCollection

/**
 * What [DialogsGetByIdCmd] loads: the dialogs [ids] from [source]; [isAwaitNetwork] makes a
 * CACHE or ACTUAL load wait for the server when the cache lacks a dialog; [changerTag] names who asked.
 */
class DialogsGetByIdArgs(
    val ids: IntCollection,
    val source: Source,
    val isAwaitNetwork: Boolean,
    val changerTag: Any?
)
