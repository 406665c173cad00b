package com.vk.audioipc.communication.listeners

import com.vk.audioipc.core.PlayerErrorCallback

/** A listener of the player's errors; subclasses say what an error leads to. */
abstract class PlayerErrorListenerBase : PlayerErrorCallback
