/*
 * Turns an Rx subscription into a PrefetchItem through Cancelables.from.
 */
package prefetch

import io.reactivex.disposables.Disposable
import paging.PrefetchItem
import shared.Cancelables

fun Disposable.toPrefetchItem(): PrefetchItem = PrefetchItem(Cancelables.from(this))
