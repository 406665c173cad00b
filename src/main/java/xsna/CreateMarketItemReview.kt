/*
 * Supporting code for the screen where a review of a good is written. ReviewsDataSource sends the
 * form through market.addReview, and ReviewsInteractor passes its calls straight through to it.
 * MarketReviewsRepository runs two requests side by side, one for the good and one for its owner's
 * name, and zips their answers into one Product. The screen's requests for dialogs, pickers and
 * errors are expressed as ReviewDialogCommand values and carried out by ReviewDialogPresenter.
 * ReviewImagesAdapter lists the attached photos behind an add tile, and the remaining objects are
 * thin wrappers over views, theme colours, the keyboard and resources.
 */
package xsna

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.Screen
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import com.vk.dto.common.id.UserId
import com.vk.extensions.runOnLayout as doOnLayout
import com.vk.ecomm.reviews.impl.dialogs.MarketItemReviewsModalDialogResult
import com.vk.ecomm.reviews.impl.marketitem.createreview.presentation.feature.CreateMarketItemReviewForm
import com.vk.im.R
import io.reactivex.Observable
import org.json.JSONObject

/** Sends the reviews of goods (market.addReview). */
class ReviewsDataSource(private val client: ApiClient) {
    /**
     * isPublished is false when the answer has no is_published field, because optBoolean falls
     * back to false.
     */
    class Created(val reviewId: Long, val isPublished: Boolean)

    /**
     * The pros, cons and comment fields are trimmed before sending, while the rating is passed as
     * it is. If the answer has no response object or no review_id, parse throws a JSONException.
     */
    fun addReview(ownerId: UserId, itemId: Long, form: CreateMarketItemReviewForm): Observable<Created> =
        client.execute(
            object : ApiRequest<Created>("market.addReview") {
                override fun parse(r: JSONObject): Created {
                    val response = r.getJSONObject("response")
                    return Created(response.getLong("review_id"), response.optBoolean("is_published"))
                }
            }.param("owner_id", ownerId.value).param("item_id", itemId).param("rating", form.rating)
                .param("pros", form.advantages.trim()).param("cons", form.disadvantages.trim()).param("text", form.comment.trim())
        )
}

/** Writes a review of a good. */
class ReviewsInteractor(private val dataSource: ReviewsDataSource) {
    /**
     * Adds no checks of its own; the form reaches the request exactly as given.
     */
    fun createReview(ownerId: UserId, itemId: Long, form: CreateMarketItemReviewForm): Observable<ReviewsDataSource.Created> =
        dataSource.addReview(ownerId, itemId, form)
}

/** Loads the good a review is written of, with its owner's name (market.getById, groups.getById or users.get). */
class MarketReviewsRepository(private val client: ApiClient) {
    /**
     * image is null when the good has no thumbnail.
     */
    class Product(val name: String, val image: Image?, val ownerName: String)

    /**
     * The sign of ownerId picks the owner request. For example, ownerId -42 and itemId 7 ask
     * market.getById for "-42_7" and groups.getById for 42, while a positive id asks users.get for
     * that same id.
     */
    fun loadProduct(ownerId: UserId, itemId: Long): Observable<Product> {
        val good = object : ApiRequest<JSONObject>("market.getById") {
            // An empty items array gives a null first element, which becomes a
            // NoSuchElementException that names the item.
            override fun parse(r: JSONObject): JSONObject =
                r.getJSONObject("response").getJSONArray("items").optJSONObject(0) ?: throw NoSuchElementException("market item $itemId")
        }.param("item_ids", "${ownerId.value}_$itemId")
        val owner = if (ownerId.value < 0) {
            object : ApiRequest<String>("groups.getById") {
                override fun parse(r: JSONObject): String = r.getJSONArray("response").getJSONObject(0).getString("name")
            }.param("group_ids", -ownerId.value)
        } else {
            object : ApiRequest<String>("users.get") {
                /**
                 * The first and last names are joined with a space and trimmed, so a missing last
                 * name leaves just the first name, and two missing names give an empty string.
                 */
                override fun parse(r: JSONObject): String =
                    r.getJSONArray("response").getJSONObject(0).let { "${it.optString("first_name")} ${it.optString("last_name")}".trim() }
            }.param("user_ids", ownerId.value)
        }
        /**
         * zip emits only after both requests have answered. An error from either one ends the
         * zipped Observable with that error.
         */
        return Observable.zip(client.execute(good), client.execute(owner)) { item, ownerName ->
            val photo = item.optString("thumb_photo")
            // optString returns an empty string when thumb_photo is missing, which gives a null
            // image. Otherwise the photo becomes a single size whose width and height are left at
            // 0.
            Product(item.optString("title"), if (photo.isEmpty()) null else Image(listOf(ImageSize(photo, 0, 0))), ownerName)
        }
    }
}

/** What the review screen of a good asks to be shown outside its own views. */
sealed class ReviewDialogCommand {
    /** Asks whether to drop the review being written. */
    object ConfirmDiscard : ReviewDialogCommand()

    /**
     * The request code comes back to the fragment with the picked images.
     */
    class PickImages(val requestCode: Int) : ReviewDialogCommand()

    class ViewImage(val uri: Uri) : ReviewDialogCommand()

    /**
     * A null message is replaced by the default send-error text when the toast is shown.
     */
    class ShowError(val message: String?) : ReviewDialogCommand()
}

/**
 * Shows the review screen's dialogs and pickers; the answer of the discard sheet comes back as a
 * fragment result under [RESULT_KEY].
 */
class ReviewDialogPresenter(private val fragment: Fragment) {
    fun present(command: ReviewDialogCommand) {
        // Commands are dropped while the fragment has no activity.
        val activity = fragment.activity ?: return
        when (command) {
            // Only the two buttons send an answer; if the dialog is dismissed any other way,
            // nothing is posted.
            ReviewDialogCommand.ConfirmDiscard -> AlertDialog.Builder(activity)
                .setTitle(R.string.market_item_review_discard_title)
                .setMessage(R.string.market_item_review_discard_message)
                .setPositiveButton(R.string.market_item_review_discard) { _, _ -> answer(activity, true) }
                .setNegativeButton(R.string.market_item_review_continue) { _, _ -> answer(activity, false) }
                .show()
            is ReviewDialogCommand.PickImages ->
                fragment.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), command.requestCode)
            is ReviewDialogCommand.ViewImage ->
                fragment.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(command.uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            is ReviewDialogCommand.ShowError ->
                ToastUtils.showToast(command.message ?: activity.getString(R.string.market_item_review_send_error))
        }
    }

    /**
     * The answer is posted under RESULT_KEY, stored in the bundle under the result class's
     * qualified name. It is posted only when the activity is a FragmentActivity, and otherwise
     * nothing is sent.
     */
    private fun answer(activity: Activity, discard: Boolean) {
        (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.setFragmentResult(
            RESULT_KEY,
            bundleOf(MarketItemReviewsModalDialogResult::class.qualifiedName!! to MarketItemReviewsModalDialogResult(discard)),
        )
    }

    companion object {
        /**
         * A listener for the discard answer has to register under this same key.
         */
        const val RESULT_KEY = "MARKET_ITEM_REVIEWS_REVIEWS_MODAL_BOTTOM_SHEET"
    }
}

/** The photos of a review being written: a tile that adds one, then each photo with its remove mark. */
class ReviewImagesAdapter(
    private val onAdd: () -> Unit,
    private val onRemove: (Int) -> Unit,
    private val onClick: (Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Position 0 is the add tile, so the image at index i is shown at position i + 1.
     */
    private var images: List<Uri> = emptyList()

    /**
     * Every call redraws the whole list.
     */
    fun setItems(items: List<Uri>) {
        images = items
        notifyDataSetChanged()
    }

    /**
     * The extra item is the add tile, so an empty list still shows one tile.
     */
    override fun getItemCount(): Int = images.size + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_ADD else TYPE_IMAGE

    /**
     * Tiles are 64 dp squares built in code. An image tile holds the picture at child 0 and the
     * remove mark at child 1, and onBindViewHolder depends on that order.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val size = Screen.dp(64)
        val tile = FrameLayout(parent.context).apply { layoutParams = RecyclerView.LayoutParams(size, size) }
        if (viewType == TYPE_ADD) {
            tile.addView(TextView(parent.context).apply { text = "+"; gravity = Gravity.CENTER }, FrameLayout.LayoutParams(size, size))
        } else {
            tile.addView(ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }, FrameLayout.LayoutParams(size, size))
            tile.addView(TextView(parent.context).apply { text = "×" }, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        }
        return object : RecyclerView.ViewHolder(tile) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tile = holder.itemView as FrameLayout
        // The add tile has no image to bind; it only needs its click action.
        if (position == 0) {
            tile.setOnClickListener { onAdd() }
            return
        }
        (tile.getChildAt(0) as ImageView).setImageURI(images[position - 1])
        // The position is read when the tile is clicked rather than when it was bound, then
        // reduced by one for the add tile, so the index refers to the image list.
        tile.setOnClickListener { onClick(holder.bindingAdapterPosition - 1) }
        tile.getChildAt(1).setOnClickListener { onRemove(holder.bindingAdapterPosition - 1) }
    }

    private companion object {
        const val TYPE_ADD = 0
        const val TYPE_IMAGE = 1
    }
}

/** Reports each change of an input's text. */
object TextChanges {
    /**
     * onChange receives the text after every change. The watcher is never removed here, so it
     * lives as long as the input does.
     */
    fun listen(editText: EditText, onChange: (CharSequence) -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) = onChange(s)
        })
    }
}

/** Colours an input from the theme. */
object EditTextColors {
    /**
     * The colour is resolved through ThemeHelper, not through the input's own context.
     */
    fun setTextColorAttr(editText: EditText, @AttrRes attr: Int) = editText.setTextColor(ThemeHelper.resolveColor(attr))

    fun setHintColorAttr(editText: EditText, @AttrRes attr: Int) = editText.setHintTextColor(ThemeHelper.resolveColor(attr))
}

object AlphaUtils {
    /** An opacity from 0 to 1 as the 0 to 255 of a colour's alpha. */
    fun toAlphaInt(alpha: Float): Int = (alpha.coerceIn(0f, 1f) * 255).toInt()

    /** The colour with an opacity of [alpha] (0 to 1). */
    fun withAlpha(color: Int, alpha: Float): Int = ColorExt.withAlpha(color, toAlphaInt(alpha))
}

object ColorExt {
    /** The colour with its alpha replaced. */
    fun withAlpha(color: Int, alpha: Int): Int = (color and 0x00FFFFFF) or (alpha shl 24)
}

object TextViewExt {
    fun setTextModel(textView: TextView, text: CharSequence) {
        textView.text = text
    }
}

object ToolbarExt {
    /** Shows [icon] as the toolbar's navigation button, which runs [onClick]. */
    fun setNavigationButton(toolbar: Toolbar, @DrawableRes icon: Int, onClick: () -> Unit) {
        toolbar.setNavigationIcon(icon)
        // The click listener is set after the icon, so tapping the navigation button runs onClick.
        toolbar.setNavigationOnClickListener { onClick() }
    }
}

object DependencyOwners {
    fun of(fragment: Fragment): FragmentScope = FragmentScopes.of(fragment)
}

/** The soft keyboard's showing and hiding, for the listeners of a screen. */
object KeyboardController {
    /**
     * Both methods have empty defaults, so a listener overrides only the events it needs.
     */
    interface Listener {
        fun onKeyboardHidden() {}

        fun onKeyboardShown(height: Int) {}
    }

    /**
     * Keeps the wrapper made for each listener so removeListener can unregister that exact
     * observer. Entries are keyed by listener equality.
     */
    private val observers = HashMap<Listener, com.vk.core.vc.KeyboardController.Observer>()

    fun addListener(listener: Listener) {
        val observer = object : com.vk.core.vc.KeyboardController.Observer {
            override fun onKeyboardOpened(keyboardHeight: Int) = listener.onKeyboardShown(keyboardHeight)

            override fun onKeyboardClosed() = listener.onKeyboardHidden()
        }
        observers[listener] = observer
        com.vk.core.vc.KeyboardController.addObserver(observer)
    }

    fun removeListener(listener: Listener) {
        // Removing a listener that was never added does nothing.
        observers.remove(listener)?.let { com.vk.core.vc.KeyboardController.removeObserver(it) }
    }
}

object KeyboardUtils {
    fun hideActivityKeyboard(activity: Activity) = com.vk.core.util.KeyboardUtils.hideKeyboard(activity)

    /**
     * Does nothing when the context is null or is not an Activity.
     */
    fun hide(context: android.content.Context?) {
        (context as? Activity)?.let { hideActivityKeyboard(it) }
    }

    fun hideKeyboard(view: View?) {
        view?.let { com.vk.core.util.KeyboardUtils.hideKeyboard(it) }
    }
}

object ViewExtensions {
    fun setVisible(view: View, visible: Boolean) {
        // Hidden views are set to GONE, so they take no space in the layout.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun clicks(view: View, onClick: () -> Unit) = view.setOnClickListener { onClick() }

    fun <T : View> runOnLayout(view: T, action: (T) -> Unit) = view.doOnLayout { action(this) }

    /**
     * Only VISIBLE counts, so an INVISIBLE view is reported as not visible.
     */
    fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    fun dimenPx(view: View, dimen: Int): Int = view.resources.getDimensionPixelSize(dimen)

    fun setBackgroundRes(view: View, res: Int) = view.setBackgroundResource(res)

    fun setOnClick(view: View, onClick: (View?) -> Unit) = view.setOnClickListener(onClick)
}

object ContextResources {
    /**
     * count is passed both to choose the plural form and as the format argument, so the string's
     * placeholder shows the number.
     */
    fun getQuantityString(context: Context, @PluralsRes plurals: Int, count: Int): String =
        context.resources.getQuantityString(plurals, count, count)
}
