package xsna

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.vk.bridges.SectionsBridge
import com.vk.friends.recommendations.FriendsImportFragment
import com.vk.im.R

/** The friends screens that the catalog's friend actions open. */
class FriendsService private constructor() {

    /** The people the user may know, to add as friends. */
    fun openFriendsScreen(context: Context, ref: String, fromCatalog: Boolean) {
        SectionsBridge.get().openRecommendations(context, ref, fromCatalog)
    }

    /** The people of the phone book: the import of the contacts, whose time [TimeHelper] keeps. */
    fun importContacts(context: Context) {
        TimeHelper.markImport()
        FriendsImportFragment.FragmentBuilder(R.string.friends_import_contacts, FriendsImportFragment.ImportType.CONTACTS).open(context)
    }

    /** The phone book can be read: the user let the app read the contacts. */
    fun isImportAvailable(): Boolean =
        com.vk.core.util.AppContextHolder.context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED

    companion object {
        private val INSTANCE = FriendsService()

        @JvmStatic
        fun getInstance(): FriendsService = INSTANCE
    }
}
