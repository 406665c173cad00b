package common

import android.content.Context
import com.vk.dto.money.MoneyCard

/** What the form of a chat transfer tells its presenter. */
interface CreateChatTransferPresenterContract {
    fun onAmountInput(amountString: String)

    fun onLimitReset()

    fun onAmountLimitToggled(enabled: Boolean)

    fun onConfirm(context: Context)

    fun setFeeEnabled(enabled: Boolean)

    fun onCardSelected(card: MoneyCard)

    fun onVkPaySelected()

    fun onCardModeChanged(isCard: Boolean)
}
