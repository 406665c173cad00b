package com.vk.im.engine.models.attaches

/**
 * A page of a dialog's attachment history: the attaches of its messages, newest first.
 */
data class HistoryAttachesResult(val historyAttaches: List<Attach>)
