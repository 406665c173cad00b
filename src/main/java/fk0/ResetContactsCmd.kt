package fk0

import com.vk.im.engine.commands.BaseImEngineCmd
import xsna.ImEnvironment

/**
 * Forgets the phone contacts the engine keeps: the dialogs of contacts that moved to a user of
 * the network. Gives how many were dropped.
 */
class ResetContactsCmd : BaseImEngineCmd<Int>() {
    override fun onExecute(env: ImEnvironment): Int = env.storage().clearContactMigrations()
}
