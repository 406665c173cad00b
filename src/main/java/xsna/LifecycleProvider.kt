package xsna

typealias LifecycleProvider = androidx.lifecycle.LifecycleOwner

typealias LifecycleCallbacks = androidx.lifecycle.DefaultLifecycleObserver
