package common

/** Work that can be called off. */
typealias Cancellable = xsna.Cancellable
