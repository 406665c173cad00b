package com.vk.im.engine.commands.requests

import com.vk.im.engine.commands.BaseImEngineCmd
import xsna.ImEnvironment

/**
 * The old dialog ids of phone contacts whose dialogs moved to a user of the network, so screens
 * still showing those dialogs can be closed.
 */
class MigratedDialogIdsGetCmd : BaseImEngineCmd<Set<Int>>() {

    override fun onExecute(env: ImEnvironment): Set<Int> = env.storage().getMigratedDialogIds()

    override fun equals(other: Any?): Boolean = other is MigratedDialogIdsGetCmd

    override fun hashCode(): Int = 0
}
