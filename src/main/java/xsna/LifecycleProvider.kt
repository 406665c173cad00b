/*
 * These aliases give the androidx lifecycle owner and observer types two names each.
 */
package xsna

typealias LifecycleProvider = androidx.lifecycle.LifecycleOwner

typealias LifecycleCallbacks = androidx.lifecycle.DefaultLifecycleObserver

typealias LifecycleOwner = androidx.lifecycle.LifecycleOwner

typealias LifecycleObserver = androidx.lifecycle.DefaultLifecycleObserver
