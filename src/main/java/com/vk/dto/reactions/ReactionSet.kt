package com.vk.dto.reactions

/** A set of reactions that items may be answered with, known by its id. */
class ReactionSet(val id: String, val items: List<ReactionMeta>)
