package xsna

import com.vk.im.engine.commands.BaseImEngineCmd

/**
 * A command that is run for its effects and gives no result.
 */
abstract class ImEngineCmd : BaseImEngineCmd<Unit>()
