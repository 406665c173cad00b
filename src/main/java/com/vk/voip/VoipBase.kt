package com.vk.voip

/**
 * A call the call engine holds, one-to-one or group.
 */
interface VoipBase
