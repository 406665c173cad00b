package common

import com.vk.dto.money.MoneyCard
import com.vk.money.createtransfer.people.VkPayInfo

/** A row of a transfer form's list of ways to pay. */
abstract class TransferMethodItem

class CardItem(val card: MoneyCard, val selected: Boolean) : TransferMethodItem()

class TransferOptionItem(val title: String) : TransferMethodItem()

class VkPayItem(val selected: Boolean) : TransferMethodItem()

class InfoItem(val text: String) : TransferMethodItem()

class VkPayStateItem(val state: VkPayInfo.VkPayState) : TransferMethodItem()
