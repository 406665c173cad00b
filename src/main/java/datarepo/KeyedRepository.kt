package datarepo

import io.reactivex.Observable

/** Data loaded by a key. */
interface KeyedRepository<K, V> {
    fun load(key: K): Observable<V>
}
