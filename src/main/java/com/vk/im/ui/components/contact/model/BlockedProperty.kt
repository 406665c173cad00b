/*
 * Reference to Contact.blocked for reflective access; a non-Contact receiver makes get throw
 * ClassCastException, and the signature names a boolean getter.
 */
package com.vk.im.ui.components.contact.model

import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object BlockedProperty : PropertyReference1() {
    override fun get(receiver: Any?): Any? = (receiver as Contact).blocked
    override fun getOwner(): KDeclarationContainer = Contact::class
    override val name: String get() = "blocked"
    override fun getSignature(): String = "getBlocked()Z"
}
