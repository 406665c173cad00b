package com.vk.auth.api.commands

/** The names of a sign-up, from which the user's gender is guessed. */
class j(val firstName: String, val lastName: String)
