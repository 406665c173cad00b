package com.vk.auth.api.commands

/** The phone and sid of a finished sign-up, whose new user id is asked for. */
class k(val phone: String, val sid: String)
