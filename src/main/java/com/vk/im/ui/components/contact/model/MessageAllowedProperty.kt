/*
 * Exposes Contact.canWrite as a property reference object; get casts the receiver and returns the
 * flag, and the metadata names the boolean getter getCanWrite.
 */
package com.vk.im.ui.components.contact.model

import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object MessageAllowedProperty : PropertyReference1() {
    override fun get(receiver: Any?): Any? = (receiver as Contact).canWrite
    override fun getOwner(): KDeclarationContainer = Contact::class
    override val name: String get() = "canWrite"
    override fun getSignature(): String = "getCanWrite()Z"
}
