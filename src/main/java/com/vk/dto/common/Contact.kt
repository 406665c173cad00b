package com.vk.dto.common

/** A person of an address book or another network: the name and the ids (phones, emails, account ids) they are known by. */
data class Contact(val name: String, val ids: MutableList<String>)
