package xsna

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.themes.ThemeUtils
import com.vk.ecomm.common.communities.dialogs.CommunityReviewsModalBottomSheet
import com.vk.im.R

/** Asks for the next page of a list. */
fun interface LoadMoreTrigger {
    fun loadMore()
}

/** Asks its trigger for more when a list is scrolled to within a few rows of its end. */
class LoadMoreScrollListener(private val trigger: LoadMoreTrigger) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = recyclerView.adapter?.itemCount ?: 0
        if (count > 0 && manager.findLastVisibleItemPosition() >= count - THRESHOLD) {
            trigger.loadMore()
        }
    }

    companion object {
        private const val THRESHOLD = 3
    }
}

/** Draws the reviews' render commands: the sheet that tells a review was added. */
class ContentRenderer(private val context: Context) {
    fun render(command: ReviewsRenderCommand) {
        when (command) {
            is ReviewsRenderCommand.ShowReviewAdded ->
                CommunityReviewsModalBottomSheet.Builder(command.title, command.message, R.drawable.ic_check_24, R.string.reviews_ok, context)
                    .show("community_review_added")
        }
    }
}

/** The value under the key, or null when the bundle has none. */
fun Bundle.getFloatOrNull(key: String): Float? = if (containsKey(key)) getFloat(key) else null

fun Bundle.getIntOrNull(key: String): Int? = if (containsKey(key)) getInt(key) else null

/** Opens a link as a view intent; nothing happens without a context. */
fun openLink(context: Context?, link: String) {
    context ?: return
    LinkHandler.get().open(context, link)
}

fun Context.resolveColor(@AttrRes attr: Int): Int = ThemeUtils.resolveColor(this, attr)

fun Toolbar.setNavigationClick(action: () -> Unit) {
    setNavigationOnClickListener { action() }
}

/** Shows the text, or hides the view when there is none. */
fun TextView.setTextOrHide(text: CharSequence?) {
    this.text = text
    visibility = if (text.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
}

fun Fragment.showToast(message: CharSequence) {
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
}
