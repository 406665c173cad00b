/*
 * Shows a fixed list of PromoOption values as RecyclerView rows. Each row is inflated from the
 * option layout, and binding copies the option's background, text and included flag onto it. The
 * list is set once, in the constructor, and the adapter never replaces it or sends change
 * notifications.
 */
package com.vk.promo.music

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.extensions.setVisible
import com.vk.im.R

/** The plan's options on the music promo, a row each in the given order. */
class PromoOptionsAdapter(private val options: List<PromoOption>) : RecyclerView.Adapter<PromoOptionsAdapter.Holder>() {

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.music_promo_option, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(options[position])
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = view.findViewById(R.id.music_promo_option_text)
        private val check: View = view.findViewById(R.id.music_promo_option_check)

        /**
         * Sets all three parts on every bind, because a recycled row still carries the previous
         * option's background and check visibility.
         */
        fun bind(option: PromoOption) {
            itemView.setBackgroundResource(option.background)
            text.setText(option.text)
            check.setVisible(option.included)
        }
    }
}
