/*
 * Shows a full-screen dialog where the user swaps the app in their profile slot for one of their
 * third-party apps. The Builder puts a parcelled Data into the arguments. onViewCreated reads it
 * back, shows the current app, and loads that app's icon off the main thread. It then builds the
 * list and fetches the user's third-party buttons. Tapping an item opens a confirmation alert, and
 * confirming sends AddAppToProfileRequest, whose outcome is posted under REQUEST_KEY before the
 * dialog closes. The resultSent flag and one CompositeDisposable are shared by every path, and
 * onDismiss uses both.
 */
package com.vk.profile.impl.dialog.profile

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.execute.Action
import com.vk.api.generated.users.dto.UsersFieldsDto
import com.vk.api.generated.users.dto.UsersUserFullDto
import com.vk.core.extensions.hide
import com.vk.core.extensions.onClick
import com.vk.log.L
import com.vk.profile.impl.actions.thirdparty.RedesignAddToProfileDialog
import com.vk.profile.impl.actions.thirdparty.WebAppPreviewView
import com.vk.profile.impl.dialog.FullScreenDialog
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.WebImage
import com.vk.superapp.api.dto.app.WebImageSize
import xsna.AddAppToProfileRequest
import xsna.AlertModel
import xsna.AppIconSize
import xsna.AppSchedulers
import xsna.DialogNavigator
import profile.R.drawable as Drawables
import xsna.LoadingErrorItem
import xsna.ProfileAppItem
import xsna.ProfileAppsAdapter
import profile.R.string as Strings
import profile.R.style as Themes
import auth.UserSession
import profile.R.id as ViewIds
import xsna.alertPresenter
import io.reactivex.Single
import xsna.createUsersService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import xsna.loadBitmap
import xsna.readBooleanCompat
import xsna.showToast
import android.graphics.Bitmap
import xsna.wrapApiCall
import xsna.writeBooleanCompat

class VKChangeProfileAppsModalDialog : FullScreenDialog() {
    override fun getTheme(): Int = Themes.changeProfileApps

    override fun getLayoutResId(): Int = profile.R.layout.dialog_change_profile_apps

    /**
     * Holds every Rx subscription here: the icon load, the apps fetch and the add request.
     * Clearing it in onDismiss disposes them, so their callbacks stop reaching this dialog's views
     * once it is closed.
     */
    private val disposables = CompositeDisposable()

    /**
     * Filled from the arguments in onViewCreated. If it is null, the header stays empty,
     * selectedApp stays null and list taps open no alert.
     */
    private var appsData: Data? = null

    /**
     * The app now in the profile slot. Its title fills the confirmation text and its id is sent as
     * ownerId.
     */
    private var selectedApp: ProfileAppItem? = null
    private var adapter: ProfileAppsAdapter? = null

    /**
     * Set by setResultAndDismiss just before dismiss(). onDismiss runs afterwards and checks it,
     * so a result that was already posted is not followed by a second, empty bundle under the same
     * key.
     */
    private var resultSent: Boolean = false

    /**
     * Payload the Builder passes through the fragment arguments.
     */
    data class Data(
        val webApiApplication: WebApiApplication,
        val ttl: Int,
        val privacy: String,
        val actionOwn: Action,
        val showPreview: Boolean,
    ) : Parcelable {

        /**
         * Reads the fields in the same order writeToParcel writes them. Each `!!` throws if a
         * parcelable or the string comes back null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable<WebApiApplication>(WebApiApplication::class.java.classLoader)!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readParcelable<Action>(Action::class.java.classLoader)!!,
            parcel.readBooleanCompat(),
        )

        override fun describeContents(): Int = 0

        /**
         * The write order must stay in step with the Parcel constructor above, or the fields will
         * be read into the wrong slots.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(webApiApplication, flags)
            parcel.writeInt(ttl)
            parcel.writeString(privacy)
            parcel.writeParcelable(actionOwn, flags)
            parcel.writeBooleanCompat(showPreview)
        }

        /**
         * Naming the companion CREATOR gives the outer class the static CREATOR field that
         * Parcelable unmarshalling looks up.
         */
        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data = Data(parcel)

            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }
    }

    class Builder(data: Data) : DialogNavigator(VKChangeProfileAppsModalDialog::class.java) {
        init {
            // Stored under KEY_APPS_DATA, the same key onViewCreated reads back.
            args.putParcelable(KEY_APPS_DATA, data)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appsData = arguments?.getParcelable(KEY_APPS_DATA)

        // The back and close buttons both post an empty result bundle and dismiss.
        view.findViewById<View>(ViewIds.backButton).onClick { setResultAndDismiss() }

        val serviceView = view.findViewById<TextView>(ViewIds.selectedServiceTitle)
        val imageView = view.findViewById<ImageView>(ViewIds.selectedServiceImage)

        view.findViewById<View>(ViewIds.closeButton).onClick { setResultAndDismiss() }

        appsData?.let { data ->

            selectedApp = ProfileAppItem(data.webApiApplication.id, data.actionOwn.title, data.actionOwn.image.webImage)

            val previewView = view.findViewById<WebAppPreviewView>(ViewIds.appPreview)
            if (data.showPreview) {
                previewView?.showApplication(data.webApiApplication)
            } else {
                previewView.hide()
            }

            val ownerAppView = view.findViewById<WebAppPreviewView>(ViewIds.appPreview)
            ownerAppView?.showApplication(data.webApiApplication)

            serviceView.text = data.actionOwn.title

            // The bitmap is decoded on the background scheduler. It reaches imageView only after
            // the switch to the main thread.
            disposables.add(
                Single.fromCallable { loadPreviewBitmap(data) }
                    .subscribeOn(AppSchedulers.background())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bitmap ->
                        imageView.setImageBitmap(bitmap)
                    }, { L.l(it) })
            )
        }
        // The list is set up and loaded even when appsData is null.
        setupAppsList(view, serviceView, imageView)
        // Must come after setupAppsList. reloadApps reaches the adapter through `adapter?.`, so
        // with no adapter the loading and items would be silently skipped.
        reloadApps()

    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        disposables.clear()

        // Если результат ещё не отправлен, отправляем пустой
        if (!resultSent) {
            parentFragmentManager.setFragmentResult(
                REQUEST_KEY,
                Bundle()
            )
        }
    }

    /**
     * The first lambda handles a tap on an app item. The second, which the adapter may call,
     * simply runs reloadApps again.
     */
    private fun setupAppsList(root: View, selectedServiceView: TextView, selectedImageView: ImageView) {
        adapter = ProfileAppsAdapter(
            { app, drawable, pagerNumber ->
                val currentSelected = selectedApp ?: return@ProfileAppsAdapter

                // The header switches to the tapped app's drawable and title as soon as the user
                // confirms, before the request returns.
                showAddConfirmation(app, currentSelected, pagerNumber) { isAdded ->
                    if (isAdded) {
                        selectedImageView.setImageDrawable(drawable)
                        selectedServiceView.text = app.title
                    }
                }
            },
            { reloadApps() }
        )


        root.findViewById<RecyclerView>(ViewIds.appsList)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The label is needed because inside apply, plain `adapter` would mean the
            // RecyclerView's own property.
            adapter = this@VKChangeProfileAppsModalDialog.adapter
        }
    }

    private fun showAddConfirmation(
        app: ProfileAppItem,
        selectedApp: ProfileAppItem,
        pagerNumber: Int,
        onResult: (Boolean) -> Unit
    ) {
        val dialog = AlertModel.Builder()
            .setIcon(Drawables.changeAppIcon)
            .setTitle(getString(Strings.changeAppTitle, app.title, selectedApp.title))
            .setMessage(getString(Strings.changeAppMessage))
            .setPositiveButton(getString(Strings.changeAppConfirm), object : AlertModel.ButtonListener {
                override fun onClick() {
                    // The header is updated first, then the request is sent with the current app's
                    // id as owner.
                    onResult(true)
                    requestAddToProfile(app, selectedApp.id)
                }
            })
            .setNegativeButton(getString(Strings.changeAppCancel), object : AlertModel.ButtonListener {
                override fun onClick() {
                    onResult(false)
                }
            })
            .build()
        alertPresenter().show(dialog)
    }

    private fun requestAddToProfile(app: ProfileAppItem, ownerId: Long) {
        // Returns without a request if no Data was passed. Privacy and ttl always come from Data,
        // not from the tapped item.
        val data = appsData ?: return
        val webAppId = app.id
        val privacy = data.privacy
        val ttl = data.ttl

        disposables.add(
            AddAppToProfileRequest(ownerId, webAppId, privacy, ttl).toUiObservable()
                .subscribe({ success ->
                    onAddToProfileResult(success)
                }, { error ->
                    onAddRequestError(error)
                })
        )
    }

    /**
     * On success, the bundle carries an AddToProfileResult with Data's ttl and privacy. The ttl
     * falls back to 0 if appsData is null. On failure the bundle is empty. Either way the dialog
     * posts the bundle and closes.
     */
    private fun onAddToProfileResult(success: Boolean) {
        val resultBundle = Bundle().apply {
            if (success) {
                putParcelable(
                    KEY_ADD_TO_PROFILE_RESULT, RedesignAddToProfileDialog.AddToProfileResult(
                        appsData?.ttl ?: 0,
                        appsData!!.privacy
                    )
                )
            }
        }
        setResultAndDismiss(resultBundle)
    }

    /**
     * The dialog stays open with only a toast, so the user can choose again.
     */
    private fun onAddRequestError(error: Throwable) {
        showToast(Strings.addToProfileError)
    }

    /**
     * The default empty bundle is what the back and close buttons send.
     */
    private fun setResultAndDismiss(resultBundle: Bundle = Bundle()) {
         parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            resultBundle
        )
        resultSent = true
        dismiss()
    }

    /**
     * Requests only the current user, with only the THIRD_PARTY_BUTTONS field. The response goes
     * to parseThirdPartyApps, and any error goes to onThirdPartyAppsError.
     */
    private fun loadThirdPartyApps(
        onLoaded: (List<ProfileAppItem>) -> Unit,
        onError: () -> Unit
    ) {
        disposables.add(
            wrapApiCall(
                createUsersService().usersGet(
                    listOf(UserSession.currentUserId()),
                    fields = listOf(UsersFieldsDto.THIRD_PARTY_BUTTONS),
                )
            ).toUiObservable().subscribe(
                { list ->
                   parseThirdPartyApps(onLoaded, list)
                },
                { error ->
                    onThirdPartyAppsError(onError, error)
                }
            )
        )
    }

    private fun reloadApps() {
        // showLoading runs first. Later, setItems replaces it with either the loaded apps or a
        // single LoadingErrorItem.
        adapter?.showLoading()

        loadThirdPartyApps(
            onLoaded = { apps -> adapter?.setItems(apps) },
            onError = { adapter?.setItems(listOf(LoadingErrorItem())) }
        )
    }

    private companion object {
        private const val KEY_APPS_DATA = "change_profile_apps_data"
        private const val KEY_ADD_TO_PROFILE_RESULT = "add_to_profile_result"
        private const val REQUEST_KEY = "add_to_profile_request_key"

        /**
         * A blocking load of the image URL for AppIconSize.defaultSize(). It is only called inside
         * fromCallable on the background scheduler.
         */
        fun loadPreviewBitmap(data: Data): Bitmap =
            loadBitmap(Uri.parse(data.actionOwn.image.imageForSize(AppIconSize.defaultSize()).url))

        private fun parseThirdPartyApps(
            onLoaded: (List<ProfileAppItem>) -> Unit,
            list: List<UsersUserFullDto>
        ) {
            // Only the first user is read, since the request asked for one id.
            val user = list.firstOrNull()
            val apps = user?.thirdPartyButtons

            // A missing buttons list and an empty one both lead to onLoaded(emptyList()).
            if (apps == null) {
                onLoaded(emptyList())
                return
            }

            val result = mutableListOf<ProfileAppItem>()

            if (apps.isEmpty()) {
                onLoaded(emptyList())
                return
            }

            // A button with no action.app gets id -1L, and one with null images gets an empty
            // WebImage. For example, a button with no app and two images becomes
            // ProfileAppItem(-1, title, WebImage with 2 sizes).
            apps.forEach { button ->
                result.add(
                    ProfileAppItem(
                        button.action.app?.id ?: -1L,
                        button.title,
                        WebImage(
                            button.images?.map { image ->
                                WebImageSize(
                                    image.url,
                                    image.width,
                                    image.height
                                )
                            } ?: emptyList()
                        )
                    )
                )
            }
            onLoaded(result)
        }

        private fun onThirdPartyAppsError(onError: () -> Unit, error: Throwable) {
            // The error item is shown before the error is logged.
            onError()
            L.l(error)
        }
    }
}
