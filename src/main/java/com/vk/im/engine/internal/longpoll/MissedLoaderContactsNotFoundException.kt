package com.vk.im.engine.internal.longpoll

/**
 * The sync needs phone contacts the engine can't load.
 */
class MissedLoaderContactsNotFoundException(message: String) : Exception(message)
