/*
 * Property reference under a video-call name that reads Contact.canCall, with the same flag and
 * getter signature as the audio-call reference.
 */
package com.vk.im.ui.components.contact.model

import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object VideoCallAllowedProperty : PropertyReference1() {
    override fun get(receiver: Any?): Any? = (receiver as Contact).canCall
    override fun getOwner(): KDeclarationContainer = Contact::class
    override val name: String get() = "canCall"
    override fun getSignature(): String = "getCanCall()Z"
}
