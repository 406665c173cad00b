package shared

import android.app.Activity
import com.syvitix.android.api.ExtendedUserProfile
import com.syvitix.android.fragments.photos.PhotoAlbumListFragment
import com.vk.navigation.NavigatorKeys

/** A screen's way to the photo screens. */
class PhotosComponent {
    private val router = PhotosRouter()

    fun photosRouter(): PhotosRouter = router

    class PhotosRouter {
        /** The photo albums of [profile]'s owner, opened from [ref]; [withArchive]: its archive is offered too. */
        fun openAlbums(activity: Activity, profile: ExtendedUserProfile, ref: String?, withArchive: Boolean) {
            val builder = PhotoAlbumListFragment.Builder()
            builder.args.putParcelable("uid", profile.user.uid)
            builder.args.putString(NavigatorKeys.REF, ref)
            builder.args.putBoolean("with_archive", withArchive)
            builder.open(activity)
        }
    }
}
