package com.vk.im.engine.commands.dialogs

import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.models.messages.DraftMsg
import xsna.ImEnvironment

/**
 * Gives the draft kept for the dialog [dialogId], or an empty one when none is kept.
 */
class DialogDraftGetCmd(private val dialogId: Int) : BaseImEngineCmd<DraftMsg>() {

    override fun onExecute(env: ImEnvironment): DraftMsg = env.storage().getDraft(dialogId) ?: DraftMsg()
}
