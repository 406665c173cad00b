package common

import com.vk.dto.common.Source
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.commands.dialogs.DialogsGetByIdArgs
import com.vk.im.engine.commands.dialogs.DialogsGetByIdCmd
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.DialogsById
import com.vk.im.engine.utils.collection.IntArrayList
import xsna.ImEnvironment

class DialogGetArgs(val peerId: Long, val source: Source, val isAwaitNetwork: Boolean)

/** The dialog loaded by [DialogGetCmd], with the profiles known alongside it. */
class DialogGetResult(val dialogs: DialogsById, val profiles: ProfilesInfo)

/** Loads the dialog of a peer through [DialogsGetByIdCmd]. */
class DialogGetCmd(private val args: DialogGetArgs) : BaseImEngineCmd<DialogGetResult>() {
    override fun onExecute(env: ImEnvironment): DialogGetResult {
        val source = com.vk.im.engine.models.Source.valueOf(args.source.name)
        val byId = DialogsGetByIdCmd(DialogsGetByIdArgs(IntArrayList.of(args.peerId.toInt()), source, args.isAwaitNetwork, null))
        return DialogGetResult(env.submitCommand(this, byId), ProfilesInfo())
    }
}
