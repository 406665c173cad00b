package shared

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vk.core.dialogs.bottomsheet.modern.impl.CustomisableBottomSheetFragment
import com.vk.dto.common.Image
import com.vk.im.R
import com.vk.music.subscription.billing.MusicBillingClient
import com.vk.music.subscription.button.DefaultSubscriptionButtonModel
import com.vk.music.subscription.button.SubscriptionButtonModel
import java.util.concurrent.Executor

/**
 * The content of the sheet shown where music needs a subscription that can't be bought: the
 * store's billing is asked on the task runner, and the sheet says why there is no offer (no
 * billing on the device, none in the region, or none now). The OK button closes the sheet.
 */
class SubscriptionUnavailablePresenter(
    private val activity: AppCompatActivity,
    val source: String,
    private val taskRunner: Executor,
    private val sheet: CustomisableBottomSheetFragment<*>,
    val placeholder: Image?
) : CustomisableBottomSheetFragment.Presenter {

    private var reasonView: TextView? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.music_subscription_unavailable, container, false)
        val reasonView = view.findViewById<TextView>(R.id.subscription_unavailable_reason)
        this.reasonView = reasonView
        view.findViewById<View>(R.id.subscription_unavailable_ok).setOnClickListener { sheet.dismiss() }
        taskRunner.execute {
            val cause = cause()
            activity.runOnUiThread { this.reasonView?.setText(reasonOf(cause)) }
        }
        return view
    }

    override fun onDestroyView() {
        reasonView = null
    }

    private fun cause(): Int {
        if (!MusicBillingClient.isAvailable()) {
            return SubscriptionButtonModel.CAUSE_DEVICE
        }
        return try {
            val offers = MusicBillingClient.querySubscriptions(listOf(DefaultSubscriptionButtonModel.MUSIC_SUBSCRIPTION))
            if (offers.isEmpty()) SubscriptionButtonModel.CAUSE_REGION else SubscriptionButtonModel.CAUSE_UNKNOWN
        } catch (e: IllegalStateException) {
            SubscriptionButtonModel.CAUSE_UNKNOWN
        }
    }

    private fun reasonOf(cause: Int): Int = when (cause) {
        SubscriptionButtonModel.CAUSE_DEVICE -> R.string.music_subscription_unavailable_device
        SubscriptionButtonModel.CAUSE_REGION -> R.string.music_subscription_unavailable_region
        else -> R.string.music_subscription_unavailable_unknown
    }
}
