package com.vk.auth.api.commands

/** A confirmed phone of a sign-up: the check's sid and how it was verified. */
class g(val phone: String, val sid: String, val verification: com.vk.auth.main.SignUpModel.VerificationResult)
