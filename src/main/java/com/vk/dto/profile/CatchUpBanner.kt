package com.vk.dto.profile

/** A banner on a profile that calls the viewer to catch up on what the owner posted. */
class CatchUpBanner(val title: String)
