/*
 * Reflective reference for Contact.verified: get returns the boxed flag of a Contact receiver, and
 * the metadata names the boolean getter getVerified.
 */
package com.vk.im.ui.components.contact.model

import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer

internal object VerifiedProperty : PropertyReference1() {
    override fun get(receiver: Any?): Any? = (receiver as Contact).verified
    override fun getOwner(): KDeclarationContainer = Contact::class
    override val name: String get() = "verified"
    override fun getSignature(): String = "getVerified()Z"
}
