/*
 * Holds a file-private property reference to HistoryAttachesResult.historyAttaches, usable as a
 * getter function.
 */
package com.vk.im.ui.components.attaches_history.attaches

import com.vk.im.engine.models.attaches.HistoryAttachesResult

private val historyAttachesReference = HistoryAttachesResult::historyAttaches
