/*
 * Wires an MVI carousel: the feature starts in the loading state, replaces its state with each
 * items state the interactor emits, and passes the tapped item to the interactor to open. mapState
 * unwraps the feature's state into the items state the view draws, and the view rebuilds one text
 * per loaded item on every render.
 */
package xsna

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vk.channels.impl.carousel.mvi.ChannelsCarouselState
import com.vk.im.R
import com.vk.im.mvicomponent.BaseFeature
import com.vk.im.mvicomponent.MviComponent
import com.vk.im.mvicomponent.MviView

/**
 * The carousel of channels above the dialogs list: loads its items through the interactor and
 * opens the channel tapped.
 */
class ChannelsCarouselComponent(
    host: Fragment,
    private val interactor: ChannelsCarouselInteractor
) : MviComponent<ChannelsCarouselState, ChannelsCarouselComponent.Wish, Unit, Unit,
    ChannelsCarouselComponent.Feature, CarouselItemsState, ChannelsCarouselComponent.CarouselView>(host) {

    class Wish(val item: CarouselItemsState.Item)

    /**
     * Starting as Loading means a render before the first emission shows no items and hides the
     * container.
     */
    inner class Feature : BaseFeature<ChannelsCarouselState, Wish, Unit, Unit>(ChannelsCarouselState.Items(CarouselItemsState.Loading)) {
        init {
            interactor.observeItems().bindSubscribe { items ->
                updateState { ChannelsCarouselState.Items(items) }
            }
        }

        override fun accept(wish: Wish) {
            interactor.openChannel(host.requireContext(), wish.item)
        }
    }

    /**
     * Shows one title a channel in the carousel container, hidden while there is none.
     */
    class CarouselView(private val container: ViewGroup) : MviView<CarouselItemsState, Wish> {
        override var wishListener: ((Wish) -> Unit)? = null
        /**
         * One horizontal row, made once and reused across every render.
         */
        private val row = LinearLayout(container.context).apply { orientation = LinearLayout.HORIZONTAL }

        init {
            container.addView(row)
        }

        override fun render(state: CarouselItemsState) {
            // Every render drops the old texts first, so items never pile up across states.
            row.removeAllViews()
            // Any state but Loaded, such as Loading, counts as no items.
            val items = (state as? CarouselItemsState.Loaded)?.items.orEmpty()
            // With no items the whole container is gone, not just the row.
            container.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
            for (item in items) {
                val title = TextView(container.context)
                title.text = item.title
                // Each text captures its own item, so a tap sends a wish for that item to whoever
                // listens at the time.
                title.setOnClickListener { wishListener?.invoke(Wish(item)) }
                row.addView(title)
            }
        }

        override fun destroy() {
            // Takes out only the row this view added in init, leaving the container's other
            // children in place.
            container.removeView(row)
        }
    }

    override fun createFeature() = Feature()

    override fun createView(root: View) = CarouselView(root.findViewById<ViewGroup>(R.id.channels_carousel_container)!!)

    /**
     * Items is the only case this when handles, so it needs no else branch.
     */
    override fun mapState(state: ChannelsCarouselState): CarouselItemsState = when (state) {
        is ChannelsCarouselState.Items -> state.itemsState
    }
}
