/*
 * Collects small shared helpers for the market cart screens. Cart changes are MarketCartEvent
 * subclasses posted on one MarketCartEventBus. The bus is owned by the MarketDependencies
 * singleton, so every screen that asks for it posts to and observes the same stream. The file also
 * holds stored market settings, a registry of weakly held goods holders, a grid decoration, and a
 * builder for dialog, toolbar and keyboard setup.
 */
package shared

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.AppContextHolder
import com.vk.core.util.KeyboardUtils
import com.vk.core.util.Screen
import com.vk.dto.common.Good
import com.vk.dto.common.id.UserId
import com.vk.extensions.setupBackNavigation
import com.vk.market.orders.adapter.MarketCartAdapter
import com.vk.market.orders.adapter.holders.MarketCartGoodHolder
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import xsna.PickerItem
import xsna.UserIdUtils

/**
 * These aliases are only other names for the same types, so values pass between them without
 * conversion.
 */
typealias DisposableBag = CompositeDisposable

typealias DisposableHandle = Disposable

typealias MarketPickerItem = PickerItem

/**
 * Hands the disposable to RxLifecycle, which ties its disposal to the fragment's destruction.
 */
fun Disposable.disposeOnDestroy(fragment: Fragment) = RxLifecycle.disposeOnDestroy(this, fragment)

object UiSchedulers {
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}

/** The app's stored settings, by part. */
object AppSettings {
    /**
     * Each call wraps the same "market" preferences file in a new object, so all instances see the
     * same values.
     */
    fun market(): MarketSettings = MarketSettings(AppContextHolder.context.getSharedPreferences("market", Context.MODE_PRIVATE))

    class MarketSettings(private val prefs: android.content.SharedPreferences) {
        // Stays false until setHasCreatedOrder stores a value.
        fun hasCreatedOrder(): Boolean = prefs.getBoolean("has_created_order", false)

        fun setHasCreatedOrder(created: Boolean) {
            // apply updates the in-memory value at once and writes it to disk in the background.
            prefs.edit().putBoolean("has_created_order", created).apply()
        }
    }
}

/** A change of a shop's cart, told to the screens that show it. */
sealed class MarketCartEvent(val ownerId: UserId)

/**
 * Every cart event carries the shop owner's id, so observers can tell which shop's cart changed.
 */
class MarketCartReloadEvent(ownerId: UserId) : MarketCartEvent(ownerId)

class MarketCartGoodChangedEvent(ownerId: UserId, val oldGood: Good, val newGood: Good) : MarketCartEvent(ownerId)

class MarketCartGoodAddedEvent(ownerId: UserId, val oldGood: Good, val newGood: Good) : MarketCartEvent(ownerId)

class MarketCartItemRemovedEvent(ownerId: UserId, val item: Good) : MarketCartEvent(ownerId)

class MarketGoodRemovedEvent(ownerId: UserId, val goodId: Long) : MarketCartEvent(ownerId)

class MarketOrderCreatedEvent(ownerId: UserId) : MarketCartEvent(ownerId)

class MarketCartEventBus {
    /**
     * Subscribers get only the events posted after they subscribe; earlier ones are not replayed.
     */
    private val subject = PublishSubject.create<MarketCartEvent>()

    /**
     * onNext runs the subscribers on the caller's thread unless they switch schedulers.
     */
    fun post(event: MarketCartEvent) = subject.onNext(event)

    fun events(): Observable<MarketCartEvent> = subject
}

class MarketDependencies private constructor() {
    private val cartEventBus = MarketCartEventBus()

    fun cartEventBus(): MarketCartEventBus = cartEventBus

    companion object {
        /**
         * Created once with the class, so every caller of get() shares this one bus.
         */
        private val instance = MarketDependencies()

        fun get(): MarketDependencies = instance
    }
}

/** Reaches the cart's goods holders that are still alive. */
class CartHoldersCallback(private val holders: MutableList<WeakReference<MarketCartGoodHolder>>) {
    fun forEach(action: (MarketCartGoodHolder) -> Unit) {
        // Drops the references whose holders have been collected, so the list does not fill with
        // dead entries.
        holders.removeAll { it.get() == null }
        // A holder collected between the two steps yields null here and is skipped.
        holders.mapNotNull { it.get() }.forEach(action)
    }
}

/** Gaps around the goods of a grid; rows over the full width get none. */
class GoodsGridDecoration(private val context: Context) {
    fun build(adapter: MarketCartAdapter): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Full-span rows get no offsets. Every other cell gets 4 dp on each side, so
            // neighbouring cells are 8 dp apart.
            if (position != RecyclerView.NO_POSITION && !adapter.isFullSpan(position)) {
                val gap = Screen.dp(4)
                outRect.set(gap, gap, gap, gap)
            }
        }
    }
}

/** An alert dialog whose builder also takes the listener of its showing. */
object VkAlertDialog {
    class Builder(context: Context) {
        private val builder = AlertDialog.Builder(context)
        /**
         * Stored here and set on the created dialog, not passed to the platform builder.
         */
        private var showListener: DialogInterface.OnShowListener? = null

        fun setTitle(@StringRes title: Int) = apply { builder.setTitle(title) }

        fun setMessage(message: CharSequence?) = apply { builder.setMessage(message) }

        fun setView(view: View) = apply { builder.setView(view) }

        fun setPositiveButton(@StringRes text: Int, listener: DialogInterface.OnClickListener) = apply { builder.setPositiveButton(text, listener) }

        fun setOnDismissListener(listener: DialogInterface.OnDismissListener) = apply { builder.setOnDismissListener(listener) }

        fun setOnShowListener(listener: DialogInterface.OnShowListener) = apply { showListener = listener }

        fun show(): AlertDialog = builder.create().also {
            // Set before show() so that it fires for this showing. It is null when none was given.
            it.setOnShowListener(showListener)
            it.show()
        }
    }
}

fun Toolbar.setupNavigation(fragment: Fragment, @DrawableRes icon: Int, action: () -> Unit) {
    setupBackNavigation(fragment, action)
    // The icon is set after setupBackNavigation, so it replaces any icon that call has set.
    setNavigationIcon(icon)
}

fun View.showKeyboard() = KeyboardUtils.showKeyboard(this)

/** The id of the community that owns a shop, in the form of its market (negative). */
fun UserId.toCommunityId(): UserId = UserIdUtils.normalize(this)
