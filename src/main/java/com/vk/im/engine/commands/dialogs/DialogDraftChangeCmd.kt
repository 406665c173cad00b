package com.vk.im.engine.commands.dialogs

import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.models.messages.DraftMsg
import xsna.ImEnvironment

/**
 * Keeps [draft] as what the user began to write in the dialog [dialogId]; an empty draft drops
 * the one kept. Gives true.
 */
class DialogDraftChangeCmd(
    private val dialogId: Int,
    private val draft: DraftMsg
) : BaseImEngineCmd<Boolean>() {

    override fun onExecute(env: ImEnvironment): Boolean {
        env.storage().putDraft(dialogId, draft)
        return true
    }
}
