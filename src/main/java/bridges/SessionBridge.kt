package bridges

import shared.Sessions

/** The signed-in user's session. */
fun sessionBridge(): Sessions = Sessions.get()
