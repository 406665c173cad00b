package details

import android.content.Context
import com.syvitix.android.api.ExtendedUserProfile
import com.vk.profile.presenter.UserPresenter
import profile.R

/** One row of the details sheet: a label and its value; [dividerType] 1 draws a line under it. */
class ProfileDetailsItem(val label: CharSequence, val value: CharSequence, private val dividerType: Int) {
    fun getDividerType(): Int = dividerType
}

/** The rows of the details sheet of a user: the short address, the status and each counter. */
class ProfileDetailsItemsFactory(private val context: Context, private val presenter: UserPresenter) {

    fun createItems(profile: ExtendedUserProfile): List<ProfileDetailsItem> {
        val items = ArrayList<ProfileDetailsItem>()
        profile.domain?.let { items.add(ProfileDetailsItem(context.getString(R.string.profile_details_domain), "@$it", 0)) }
        profile.status?.takeIf { it.isNotEmpty() }?.let { items.add(ProfileDetailsItem(context.getString(R.string.profile_details_status), it, 0)) }
        profile.counters.entries.sortedBy { it.key }.forEach { (name, count) ->
            items.add(ProfileDetailsItem(name, count.toString(), 0))
        }
        if (items.isNotEmpty()) {
            items[items.size - 1] = items.last().let { ProfileDetailsItem(it.label, it.value, 1) }
        }
        return items
    }
}
