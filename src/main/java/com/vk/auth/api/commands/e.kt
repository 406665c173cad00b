package com.vk.auth.api.commands

/** The SMS code the user typed to confirm the phone of a sign-up, with the check's sid. */
class e(val phone: String, val sid: String, val code: String)
