package common

import com.vk.dto.user.UserSex
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.users.UserNameCase
import org.json.JSONObject

/** A user as a list of people shows them: name (also in the genitive), sex and photo. */
class PeerUser(
    val id: Long,
    private val firstName: String,
    private val lastName: String,
    private val sex: UserSex,
    private val photo: ImageList,
    private val genitive: String?,
) {
    fun peerId(): Long = id

    fun name(): String = listOf(firstName, lastName).filter { it.isNotEmpty() }.joinToString(" ")

    /** The name in [case]; the plain name when the API gave none in it. */
    fun nameIn(case: UserNameCase): String = if (case == UserNameCase.GEN) genitive ?: name() else name()

    fun sex(): UserSex = sex

    fun photo(): ImageList = photo

    companion object {
        /** A user object of the API with the fields sex, photo_100, first_name_gen and last_name_gen. */
        fun parse(json: JSONObject): PeerUser {
            val genitive = listOf(json.optString("first_name_gen"), json.optString("last_name_gen"))
                .filter { it.isNotEmpty() }.joinToString(" ").ifEmpty { null }
            val photo = json.optString("photo_100").ifEmpty { null }?.let { ImageList(Image(100, 100, it)) } ?: ImageList()
            return PeerUser(json.optLong("id"), json.optString("first_name"), json.optString("last_name"),
                UserSex.fromApi(json.optInt("sex")), photo, genitive)
        }
    }
}
