package xsna

/** A message sender's avatar: the same data as any avatar of the messenger. */
typealias AvatarModel = common.AvatarData
