package com.vk.im.engine.models.users

/** The grammatical case a name is written in: the nominative, or the genitive. */
enum class UserNameCase { NOM, GEN }
