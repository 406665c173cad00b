package com.vk.im.engine.events

/**
 * The user allowed reading the phone book, so contacts can be synced now.
 */
class OnContactsPermissionGrantedEvent(source: Any? = null) : Event(source)
