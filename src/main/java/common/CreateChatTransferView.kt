/*
 * Extends CreateTransferView with the calls a chat transfer's presenter makes: the amount and its
 * currency, limit hints and errors, fixed or unlimited mode, the payment source with its cards or
 * method items, and the chat's dialog with its profiles.
 */
package common

import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.money.createtransfer.CardsResult
import com.vk.money.createtransfer.CreateTransferView

/** The form of a transfer to a chat. */
interface CreateChatTransferView : CreateTransferView {
    fun setCurrency(currency: String)

    fun setAmount(amount: Int)

    fun setAmountHint(hint: String)

    fun showLimitHint(hint: String)

    fun showLimitError()

    fun showDefaultHint(hint: String)

    fun showLimitExceeded(res: Int, amount: String)

    fun showAmountInput()

    fun hideAmountInput()

    fun showFixedMode()

    fun showUnlimitedMode()

    fun hideKeyboard()

    fun setSourceTitle(title: String)

    fun showCards(cards: CardsResult)

    fun hideCards(cards: CardsResult)

    fun setItems(items: List<TransferMethodItem>)

    fun showDialog(dialog: Dialog, profiles: ProfilesInfo)
}
