/*
 * Shows a screen listing the benefit points of one benefit block. ListBuilder stores the block in
 * the fragment arguments under its qualified class name. onCreateView reads the block back, sets
 * the toolbar title and feeds the adapter one item per point followed by a single count item. A
 * tap on a point reaches PointClickHandler, which calls showBenefitPoint. That method finds the
 * point by slug and opens it in CommunityServiceRatingBenefitBottomSheet.
 */
package com.vk.ecomm.common.communities.servicerating.presentation.benefits

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.fragments.FragmentImpl
import com.vk.ecomm.common.communities.servicerating.domain.model.CommunityServiceRatingBenefitBlock
import com.vk.ecomm.common.communities.servicerating.domain.model.CommunityServiceRatingBenefitPoint
import com.vk.ecomm.common.communities.servicerating.presentation.benefits.recycler.adapter.BenefitListAdapter
import com.vk.extensions.findView
import com.vk.im.R
import com.vk.navigation.Navigator
import shared.BenefitPointItem
import shared.BenefitPointsCountItem
import toolbarext.ToolbarNavigation

internal class CommunityServiceRatingBenefitListFragment : FragmentImpl() {
    /**
     * The key used here must match the one read in onCreateView.
     */
    class ListBuilder(benefit: CommunityServiceRatingBenefitBlock) :
        Navigator(CommunityServiceRatingBenefitListFragment::class.java) {
        init {
            args.putParcelable(CommunityServiceRatingBenefitBlock::class.qualifiedName, benefit)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.benefit_list_fragment, container, false)

        val arguments: CommunityServiceRatingBenefitBlock? =
            this.arguments?.getParcelable(CommunityServiceRatingBenefitBlock::class.qualifiedName)

        view.findViewById<Toolbar>(R.id.toolbar).apply {
            // The toolbar's navigation click is routed to the activity's back handling.
            ToolbarNavigation.setOnClick(this, this@CommunityServiceRatingBenefitListFragment) { activity?.onBackPressed() }
            this.title = arguments?.title
        }

        val recyclerView: RecyclerView = view.findView(R.id.benefits_recycler)
        // The handler captures the block read here, which may be null. In that case taps are
        // ignored.
        val adapter = BenefitListAdapter(PointClickHandler(arguments, this))

        recyclerView.adapter = adapter

        // Point items come first and the count item is last. For example, 3 benefits give 4 items,
        // the last carrying 3. No block gives an empty list, and an empty benefits list gives only
        // a count item of 0.
        adapter.setItems(
            buildList {
                arguments?.benefits?.forEach {
                    add(
                        BenefitPointItem(
                            it.imageUrlLight,
                            it.imageUrlDark,
                            it.title,
                            it.description,
                            it.isArchived,
                            it.slug
                        )
                    )
                }

                arguments?.benefits?.let { points ->
                    add(
                        BenefitPointsCountItem(points.size)
                    )
                }
            }
        )

        return view
    }

    /**
     * Searches the block linearly for the first point whose slug equals pointId. With a null or
     * unknown id it returns without showing anything, and with duplicate slugs the first match
     * wins.
     */
    private fun showBenefitPoint(block: CommunityServiceRatingBenefitBlock, pointId: String?) {
        val point: CommunityServiceRatingBenefitPoint =
            block.benefits.firstOrNull { pointId == it.slug } ?: return

        // The point's description becomes the sheet's required-rating text, while the sheet
        // description comes from the point popup.
        val sheetArguments: CommunityServiceRatingBenefitBottomSheet.CommunityServiceRatingModalDialogArguments =
            CommunityServiceRatingBenefitBottomSheet.CommunityServiceRatingModalDialogArguments(
                buttonText = null,
                description = point.popup.description,
                imageLight = point.imageUrlLight,
                imageDark = point.imageUrlDark,
                isArchived = point.isArchived,
                requiredRating = point.description,
                slug = point.slug,
                title = point.title,
                buttonLink = null
            )

        // Both button fields are null, so the sheet keeps its action button hidden. requireContext
        // throws if the fragment is not attached when the tap arrives.
        CommunityServiceRatingBenefitBottomSheet.SheetBuilder(sheetArguments, requireContext()).show()
    }

    /**
     * Implements Function1 so the adapter can call it like a lambda. Its String argument is
     * compared against point slugs in showBenefitPoint.
     */
    private class PointClickHandler(
        private val block: CommunityServiceRatingBenefitBlock?,
        private val fragment: CommunityServiceRatingBenefitListFragment
    ) : Function1<String?, Unit> {
        fun onPointClick(point: String?) {
            block?.let { fragment.showBenefitPoint(it, point) }
        }

        /**
         * invoke only forwards to onPointClick, so calling the handler directly and calling it as
         * a function behave the same.
         */
        override fun invoke(p1: String?) {
            onPointClick(p1)
        }
    }
}
