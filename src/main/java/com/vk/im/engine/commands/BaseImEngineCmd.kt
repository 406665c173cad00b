package com.vk.im.engine.commands

import xsna.ImEnvironment

/**
 * A unit of engine work giving a [V]; the engine runs it against its environment.
 */
abstract class BaseImEngineCmd<V> {

    @Throws(Exception::class)
    abstract fun onExecute(env: ImEnvironment): V

    override fun toString(): String = javaClass.simpleName
}
