package common

import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.api.generated.market.dto.MarketGetByIdResponseDto
import com.vk.core.util.Screen
import com.vk.dto.common.Good
import org.json.JSONObject

/** Turns the API's goods into the app's. */
object GoodMapper {
    @JvmStatic
    fun fromDtos(items: List<JSONObject>): List<Good> = items.map { Good(it, null) }
}

/** The market's API methods. */
class MarketServiceProvider private constructor() {
    /** market.getById for goods given as "ownerId_itemId". */
    fun marketGetById(goodIds: List<String>): ApiRequest<MarketGetByIdResponseDto> =
        object : ApiRequest<MarketGetByIdResponseDto>("market.getById") {
            override fun parse(r: JSONObject): MarketGetByIdResponseDto = MarketGetByIdResponseDto(r.getJSONObject("response"))
        }.param("item_ids", goodIds.joinToString(","))

    companion object {
        private val instance = MarketServiceProvider()

        @JvmStatic
        fun get(): MarketServiceProvider = instance
    }
}

/**
 * The goods to pick from, each checked when the picked ids hold it; a tap on a good that
 * [selectable] lets be picked goes to [onTap].
 */
class GoodVariantsAdapter(private val onTap: (Good) -> Unit, private val selectable: (Good) -> Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var goods: List<Good> = emptyList()
    private var picked: Set<Long> = emptySet()

    fun setItems(goods: List<Good>, pickedIds: List<Long>) {
        this.goods = goods
        picked = pickedIds.toSet()
        notifyDataSetChanged()
    }

    /** Marks the good checked or not after its id was picked or dropped. */
    fun updateItem(good: Good, pickedIds: List<Long>) {
        picked = pickedIds.toSet()
        val index = goods.indexOf(good)
        if (index >= 0) notifyItemChanged(index)
    }

    override fun getItemCount(): Int = goods.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = CheckedTextView(parent.context).apply {
            val padding = Screen.dp(16)
            setPadding(padding, padding, padding, padding)
            setCheckMarkDrawable(android.R.drawable.checkbox_off_background)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val good = goods[position]
        val view = holder.itemView as CheckedTextView
        view.text = listOfNotNull(good.title, good.price?.text).joinToString(" · ")
        view.isChecked = good.id in picked
        view.setCheckMarkDrawable(if (view.isChecked) android.R.drawable.checkbox_on_background else android.R.drawable.checkbox_off_background)
        view.isEnabled = selectable(good)
        view.setOnClickListener { if (selectable(good)) onTap(good) }
    }
}
