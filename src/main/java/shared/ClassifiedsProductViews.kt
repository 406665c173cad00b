/*
 * Builds the classified page's views in code. The adapter keeps its own copy of the rows and picks
 * a view for each row by its type. It binds the row's text into that view and passes taps to the
 * presenter, and a null presenter makes those taps do nothing. FloatingButtonHolder shows or hides
 * the main action button over the list. ProductSheetController keeps at most one AlertDialog,
 * closing the old one before it opens a new one.
 */
package shared

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/** The rows of a classified's page: its title, price and description, its place, its main action. */
class ClassifiedsProductAdapter(private val presenter: ClassifiedsProductPresenter?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<ListItem>()

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Clears the list and adds the new rows, so the adapter's copy is not affected by later
     * changes to list.
     */
    fun setItems(list: List<ListItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Any ListItem other than info or location gets the action type. Its view is a Button, which
     * is a TextView, so the cast in onBindViewHolder holds.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ProductInfoItem -> TYPE_INFO
        is ProductLocationItem -> TYPE_LOCATION
        else -> TYPE_ACTIONS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view = when (viewType) {
            TYPE_INFO -> LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // Three lines in a fixed order: title, price, description, which is the order
                // onBindViewHolder fills them in.
                repeat(3) { addView(TextView(context)) }
            }
            TYPE_LOCATION -> TextView(context).apply { setOnClickListener { presenter?.onMapClick() } }
            else -> Button(context).apply { setOnClickListener { presenter?.onActionButtonClick() } }
        }
        view.setPadding(Screen.dp(16), Screen.dp(8), Screen.dp(16), Screen.dp(8))
        // An anonymous holder is enough, because binding reads itemView directly.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is ProductInfoItem -> {
                val rows = holder.itemView as LinearLayout
                listOf(item.title, item.price, item.description).forEachIndexed { i, text ->
                    (rows.getChildAt(i) as TextView).apply {
                        this.text = text
                        // An empty string hides its line, as happens when optString finds no field
                        // in the response.
                        visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                    }
                }
            }
            is ProductLocationItem -> (holder.itemView as TextView).text = item.address
            is ProductActionsItem -> (holder.itemView as TextView).text = item.text
        }
    }

    private companion object {
        const val TYPE_INFO = 0
        const val TYPE_LOCATION = 1
        const val TYPE_ACTIONS = 2
    }
}

/** The button over the page that repeats the main action while its row is out of sight. */
class FloatingButtonHolder(view: View, private val presenter: ClassifiedsProductPresenter?) : RecyclerView.ViewHolder(view) {
    init {
        // Set once here, so the button always runs the presenter's main action, whatever was
        // bound.
        view.setOnClickListener { presenter?.onActionButtonClick() }
    }

    fun bind(item: ProductActionsItem) {
        (itemView as? TextView)?.text = item.text
    }

    fun show() {
        itemView.visibility = View.VISIBLE
    }

    fun hide() {
        itemView.visibility = View.GONE
    }
}

/** Shows the page's sheets, one at a time; none once the screens' state is saved. */
class ProductSheetController(private val context: Context, private val fragmentManager: FragmentManager) {
    private var dialog: AlertDialog? = null

    fun show(command: ProductSheetCommand) {
        // A message has only an OK button that closes it, with no callback.
        open(AlertDialog.Builder(context).setMessage(command.text).setPositiveButton(android.R.string.ok, null))
    }

    fun showActions(command: ProductSheetCommand.Action, onAction: () -> Unit) {
        open(
            AlertDialog.Builder(context).setMessage(command.text)
                .setPositiveButton(android.R.string.ok) { _, _ -> onAction() }
                .setNegativeButton(android.R.string.cancel, null)
        )
    }

    private fun open(builder: AlertDialog.Builder) {
        // While the manager's state is saved, the call is dropped and any dialog already open
        // stays as it is.
        if (fragmentManager.isStateSaved) return
        // Closes the previous dialog, so at most one is held and shown.
        dismiss()
        dialog = builder.show()
    }

    fun dismiss() {
        // Can be called when no dialog is open.
        dialog?.dismiss()
        dialog = null
    }
}
