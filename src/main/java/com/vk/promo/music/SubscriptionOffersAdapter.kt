package com.vk.promo.music

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.data.Subscription
import com.vk.extensions.setVisible
import com.vk.im.R
import com.vk.music.logger.MusicLogger
import com.vk.music.model.impl.SubscriptionsModelImpl
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The subscriptions that the store offers, a row each with its price (and its trial period, if
 * any); a tap on a row hands its subscription to [onBuy]. The offers are asked when the list
 * shows the adapter; with none (or no billing) the part stays empty.
 */
class SubscriptionOffersAdapter(
    private val model: SubscriptionsModelImpl,
    private val onBuy: (Subscription) -> Unit
) : RecyclerView.Adapter<SubscriptionOffersAdapter.Holder>() {

    private var offers: List<Subscription> = emptyList()
    private var request: Disposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        request?.dispose()
        request = model.loadSubscriptions().subscribe({ found ->
            offers = found
            notifyDataSetChanged()
        }, { error ->
            MusicLogger.error(error)
        })
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        request?.dispose()
        request = null
    }

    override fun getItemCount(): Int = offers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.music_promo_subscription_offer, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(offers[position])
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.music_promo_offer_title)
        private val subtitle: TextView = view.findViewById(R.id.music_promo_offer_subtitle)

        fun bind(offer: Subscription) {
            title.text = itemView.context.getString(R.string.musc_bmsb_title_buy, offer.price)
            subtitle.text = offer.trialPeriod
            subtitle.setVisible(offer.hasSubtitle())
            itemView.setOnClickListener { onBuy(offer) }
        }
    }
}
