/*
 * Inflates one onboarding page per item in list order, filling its image, title and text. Each
 * page's view also serves as the page's key object. The view is added to the container when the
 * page is created and removed when the page is destroyed.
 */
package onboardingpages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.vk.im.R

/**
 * Shows one page a item, in the order of the list.
 */
class OnboardingPagerAdapter(private val items: List<OnboardingItem>) : PagerAdapter() {

    override fun getCount(): Int = items.size

    /**
     * instantiateItem returns the view itself, so a page and its key object are matched by
     * identity.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val view = LayoutInflater.from(container.context).inflate(R.layout.onboarding_page, container, false)
        view.findViewById<ImageView>(R.id.onboarding_page_image).setImageResource(item.imageRes)
        view.findViewById<TextView>(R.id.onboarding_page_title).setText(item.titleRes)
        view.findViewById<TextView>(R.id.onboarding_page_text).setText(item.textRes)
        // The pager expects instantiateItem to add the page to the container itself before
        // returning its key.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The key object is the page's view, so this removes exactly the view that was added.
        container.removeView(obj as View)
    }
}
