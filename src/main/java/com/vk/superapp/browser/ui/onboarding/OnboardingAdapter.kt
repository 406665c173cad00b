/*
 * Shows onboarding steps as RecyclerView pages, one page per step. Each page is inflated from the
 * page layout and filled by PageHolder.bind. setItems replaces the whole list and redraws every
 * page.
 */
package com.vk.superapp.browser.ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.superapp.R
import com.vk.superapp.browser.ui.onboarding.OnboardingModalBottomSheet.OnboardingStep

/** The onboarding sheet's pages: a step's picture (its own bytes, else its url), title and subtitle. */
class OnboardingAdapter : RecyclerView.Adapter<OnboardingAdapter.PageHolder>() {
    private var items: List<OnboardingStep> = emptyList()

    fun setItems(steps: List<OnboardingStep>) {
        items = steps
        // Needed because items is swapped as a whole. Without this call, the view would keep
        // showing the old pages.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.onboarding_sheet_page, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) = holder.bind(items[position])

    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        // The views are looked up once per holder and reused each time the holder is bound to
        // another step.
        private val image = view.findViewById<VKImageView>(R.id.onboarding_image)
        private val title = view.findViewById<TextView>(R.id.onboarding_title)
        private val subtitle = view.findViewById<TextView>(R.id.onboarding_subtitle)

        fun bind(step: OnboardingStep) {
            title.text = step.title
            subtitle.text = step.subtitle
            val bitmap = step.decodedBitmap
            // Both branches set the image, so a recycled holder shows this step's picture and not
            // the previous one. A decoded bitmap takes priority over the url.
            if (bitmap != null) image.setImageBitmap(bitmap) else image.load(step.url)
        }
    }
}
