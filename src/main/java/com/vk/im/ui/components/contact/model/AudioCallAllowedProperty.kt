/*
 * Property reference for Contact.canCall: get casts the receiver to Contact and returns the boxed
 * flag, and owner, name and signature describe its boolean getter.
 */
package com.vk.im.ui.components.contact.model

import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object AudioCallAllowedProperty : PropertyReference1() {
    override fun get(receiver: Any?): Any? = (receiver as Contact).canCall
    override fun getOwner(): KDeclarationContainer = Contact::class
    override val name: String get() = "canCall"
    override fun getSignature(): String = "getCanCall()Z"
}
