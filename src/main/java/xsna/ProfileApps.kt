/*
 * Gathers the profile's app list and the helpers around it. ProfileAppsAdapter shows either one
 * loading row or its items, which are app rows and error rows. Its view types are layout ids,
 * which onCreateViewHolder inflates directly. AddAppToProfileRequest and UsersService build API
 * calls. The remaining functions cover icon size, the IO scheduler, bitmap loading, Parcel
 * booleans and toasts.
 */
package xsna

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.api.generated.users.dto.UsersFieldsDto
import com.vk.api.generated.users.dto.UsersUserFullDto
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.superapp.api.dto.app.WebImage
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers
import profile.R
import java.net.URL
import org.json.JSONObject

/** An app whose button stands on the user's profile. */
data class ProfileAppItem(val id: Long, val title: String, val image: WebImage)

/** The row that says the apps could not be loaded, with a retry. */
class LoadingErrorItem

/**
 * The apps on the user's profile: a tap on one hands it, its shown icon and its position to
 * [onAppClick]; the error row's retry calls [onRetry].
 */
class ProfileAppsAdapter(
    private val onAppClick: (ProfileAppItem, Drawable?, Int) -> Unit,
    private val onRetry: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds ProfileAppItem and LoadingErrorItem values. Any other type gets the app layout but is
     * bound with nothing.
     */
    private var items: List<Any> = emptyList()
    private var loading = false

    fun showLoading() {
        loading = true
        items = emptyList()
        notifyDataSetChanged()
    }

    fun setItems(items: List<Any>) {
        loading = false
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * While loading, exactly one row is shown and items is empty, since showLoading cleared it.
     */
    override fun getItemCount(): Int = if (loading) 1 else items.size

    override fun getItemViewType(position: Int): Int = when {
        loading -> R.layout.item_profile_app_loading
        // items is indexed only when not loading, so position is within items here.
        items[position] is LoadingErrorItem -> R.layout.item_profile_app_error
        else -> R.layout.item_profile_app
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // Only the error row gets a retry listener. It is set once at creation because onRetry
        // never changes.
        if (viewType == R.layout.item_profile_app_error) view.findViewById<View>(R.id.profile_app_retry).setOnClickListener { onRetry() }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading and error rows are not ProfileAppItem and return here with nothing bound.
        val app = items.getOrNull(position) as? ProfileAppItem ?: return
        val icon = holder.itemView.findViewById<VKImageView>(R.id.profile_app_icon)
        icon.load(app.image.getImageByWidth(AppIconSize.defaultSize())?.url)
        holder.itemView.findViewById<TextView>(R.id.profile_app_title).text = app.title
        // The position is read when the tap happens, so it reflects moves since binding. It can be
        // RecyclerView.NO_POSITION if the holder has been removed.
        holder.itemView.setOnClickListener { onAppClick(app, icon.drawable, holder.bindingAdapterPosition) }
    }
}

object AppIconSize {
    /**
     * 48dp converted to pixels. Each icon is chosen by this width.
     */
    fun defaultSize(): Int = Screen.dp(48)
}

object AppSchedulers {
    /**
     * The RxJava IO scheduler.
     */
    fun background() = Schedulers.io()
}

/** Puts [appId]'s button on the profile in place of [replacedAppId]'s, seen by [privacy], for [ttl] seconds. */
class AddAppToProfileRequest(appId: Long, replacedAppId: Long, privacy: String, ttl: Int) : ApiRequest<Boolean>("apps.addToProfile") {
    init {
        // replace_app_id names the app whose profile button this one takes the place of.
        param("app_id", appId)
        param("replace_app_id", replacedAppId)
        param("privacy", privacy)
        param("ttl", ttl)
    }

    /**
     * True only when the response is the number 1. A missing or non-numeric response makes getInt
     * throw.
     */
    override fun parse(r: JSONObject): Boolean = r.getInt("response") == 1
}

/** The users methods of the API as calls. */
class UsersService {
    /**
     * Ids are joined with commas, so [1, 2] gives "1,2". Null fields send an empty string. Each
     * user object is turned back into text and read by Gson into UsersUserFullDto.
     */
    fun usersGet(userIds: List<UserId>, fields: List<UsersFieldsDto>? = null): ApiMethodCall<List<UsersUserFullDto>> =
        ApiMethodCall(
            "users.get",
            mapOf("user_ids" to userIds.joinToString(",") { it.value.toString() }, "fields" to fields.orEmpty().joinToString(",") { it.value }),
        ) { r ->
            val users = r.getJSONArray("response")
            (0 until users.length()).map { Gson().fromJson(users.getJSONObject(it).toString(), UsersUserFullDto::class.java) }
        }
}

fun createUsersService(): UsersService = UsersService()

fun <T> wrapApiCall(call: ApiMethodCall<T>): ApiRequest<T> = call.toRequest()

/** The picture at [uri], read and decoded on the caller's thread. */
fun loadBitmap(uri: Uri): Bitmap =
    URL(uri.toString()).openStream().use { BitmapFactory.decodeStream(it) } ?: throw IllegalArgumentException("No picture at $uri")

/**
 * Any non-zero int reads as true, the counterpart of writeBooleanCompat's 1 and 0.
 */
fun Parcel.readBooleanCompat(): Boolean = readInt() != 0

fun Parcel.writeBooleanCompat(value: Boolean) = writeInt(if (value) 1 else 0)

/**
 * The fragment itself is not used. The string id goes straight to ToastUtils.show.
 */
fun androidx.fragment.app.Fragment.showToast(message: Int) = ToastUtils.show(message)
