package xsna

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Makes what the goods tab's effects need, and hands the ids of goods deleted elsewhere in the app
 * (MarketItemDeletedEvent on the bus) to the receiver while the fragment lives.
 */
object GoodsDepsFactory {
    @JvmStatic
    fun create(fragment: Fragment, context: Context, receiver: GoodsIdsReceiver): GoodsEffectDeps {
        val subscription = EventBus.getInstance().events()
            .filter { it is MarketItemDeletedEvent }
            .subscribe { receiver.onIdsLoaded(listOf((it as MarketItemDeletedEvent).itemId.toInt())) }
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) subscription.dispose()
        })
        return GoodsEffectDeps(LinksBridge.get().getLinkOpener())
    }
}

class GoodsEffectDeps(val linkOpener: LinksBridge.LinkOpener)
