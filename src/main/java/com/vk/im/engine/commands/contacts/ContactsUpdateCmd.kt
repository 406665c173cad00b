package com.vk.im.engine.commands.contacts

import com.vk.im.engine.commands.BaseImEngineCmd
import xsna.ImEnvironment

/**
 * Puts the contacts something was just sent to at the head of the recent contacts the engine
 * keeps ("recent_contacts", ids most recent first), and gives that list.
 */
class ContactsUpdateCmd(private val ids: List<Int>) : BaseImEngineCmd<List<Int>>() {

    override fun onExecute(env: ImEnvironment): List<Int> {
        val storage = env.storage()
        return storage.transaction {
            val previous = getValue(KEY)?.split(',')?.mapNotNull { it.toIntOrNull() }.orEmpty()
            val recent = (ids + previous).distinct()
            putValue(KEY, recent.joinToString(","))
            recent
        }
    }

    companion object {
        const val KEY = "recent_contacts"
    }
}
