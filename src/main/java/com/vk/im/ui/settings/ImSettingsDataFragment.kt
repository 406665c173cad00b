/*
 * Builds the messaging data-and-storage settings screen: onCreateView inflates the layout, finds
 * each row and hands groups of rows to setup methods that bind them to their backing stores.
 * Switch changes go to ImDataSettings or ProxyManager, auto-play choices go to the default
 * preferences, and the clear actions go to the engine, MessageCacheManager or CacheSizeProvider.
 * Asynchronous work is registered through disposeOnDestroy, so its subscriptions are tied to the
 * fragment's lifetime. Every switch listener ignores callbacks whose fromUser flag is false, so
 * that only user actions write settings.
 */
package com.vk.im.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import ap2.DialogUtils
import bp0.ImDataSettings
import com.vk.core.extensions.ContextExt
import com.vk.core.extensions.wrapProgress
import com.vk.core.fragments.FragmentImpl
import com.vk.core.preference.Preference
import com.vk.dto.common.account.VideoConfig
import com.vk.im.R
import com.vk.im.ui.components.viewcontrollers.popup.Popup
import com.vk.im.ui.fragments.ImFragment
import com.vk.im.ui.views.settings.LabelSettingsView
import com.vk.im.ui.views.settings.SwitchSettingsView
import com.vk.core.fragments.FragmentEntry
import fk0.ResetContactsCmd
import hw0.ChoiceDialog
import hw0.VkDialogBuilder
import hx.SettingsStore
import hx.SettingsStoreFactory
import i50.MessageCacheManager
import jh2.CacheSizeProvider
import jh2.ImageCacheSize
import m70.ProxyManager
import r60.SizeFormatter
import v50.MainExecutors
import wj0.ImEngineHolder
import xf0.ViewExt
import android.app.ProgressDialog
import com.vk.core.util.RxUtil
import xsna.ThreadUtils
import xsna.ToastUtils

class ImSettingsDataFragment : ImFragment() {
    private val settingsStore: SettingsStore = SettingsStoreFactory.get()
    /**
     * One engine instance serves both the message-cache clear, which resets it, and the contact
     * reset, which submits a command to it.
     */
    private val engine = ImEngineHolder.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.im_settings_data_fragment, container, false)
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        val compressPhoto = root.findViewById<SwitchSettingsView>(R.id.compress_photo)
        val enableProxy = root.findViewById<SwitchSettingsView>(R.id.enable_proxy)
        val prefetchAudio = root.findViewById<SwitchSettingsView>(R.id.prefetch_audiomsg)
        val autoPlayVideo = root.findViewById<LabelSettingsView>(R.id.auto_play_videos)
        val autoPlayGif = root.findViewById<LabelSettingsView>(R.id.auto_play_gifs)
        val autoPlayDivider = root.findViewById<View>(R.id.auto_play_divider)
        val clearImageCacheView = root.findViewById<LabelSettingsView>(R.id.clear_cache)
        val clearMsgCacheView = root.findViewById<View>(R.id.clear_msg_cache)
        val clearContactsView = root.findViewById<View>(R.id.clear_contacts)
        toolbar.setNavigationOnClickListener { finish() }
        compressPhoto.setOnCheckListener(CompressPhotoListener())
        prefetchAudio.setOnCheckListener(PrefetchAudioListener())
        setupProxySwitch(enableProxy)
        setupAutoPlay(autoPlayVideo, autoPlayGif, autoPlayDivider)
        setupClearImageCache(clearImageCacheView)
        // Clearing the message cache resets the engine first, then calls clearOnAppStart(true),
        // and only then shows the confirmation toast; this runs synchronously on the click.
        ViewExt.setOnClick(clearMsgCacheView) {
            engine.reset()
            MessageCacheManager.getInstance().clearOnAppStart(true)
            ContextExt.showToast(
                context,
                R.string.vkim_msg_cache_cleared
            )
        }
        ViewExt.setOnClick(clearContactsView) {
            VkDialogBuilder(
                requireActivity()
            ).showPopup(Popup.ResetContactsConfirmation) {
                // The reset command is submitted only from the confirmation popup's callback.
                // wrapProgress shows progress while it runs, the success value is discarded, and
                // errors are only logged under the tag "ResetContacts".
                this@ImSettingsDataFragment.disposeOnDestroy(
                    engine.submitSingle(this@ImSettingsDataFragment, ResetContactsCmd())
                        .wrapProgress(requireContext())
                        .subscribe(RxUtil.emptyConsumer(), RxUtil.logError("ResetContacts")),
                    this@ImSettingsDataFragment
                )
            }
        }
        // Initial states are applied after the listeners are attached, so any callback this
        // triggers goes through the listeners' fromUser check.
        compressPhoto.setChecked(ImDataSettings.isCompressPhotoEnabled())
        prefetchAudio.setChecked(ImDataSettings.isPrefetchAudioMsgEnabled())
        return root
    }

    private fun setupAutoPlay(
        autoPlayVideo: LabelSettingsView, autoPlayGif: LabelSettingsView,
        autoPlayDivider: View
    ) {
        val settings: VideoConfig = settingsStore.getVideoConfig()
        // The divider is visible if either auto-play kind is available. For example, with video
        // unavailable and GIF available, the divider and the GIF row show and the video row is
        // hidden.
        ViewExt.setVisible(autoPlayDivider, settings.isVideoAutoPlayAvailable() || settings.isGifAutoPlayAvailable())
        ViewExt.setVisible(autoPlayVideo, settings.isVideoAutoPlayAvailable())
        // The subtitle is set from preferences even when the row is hidden. The click callback
        // updates it again after the user picks an option.
        autoPlayVideo.setSubtitle(getAutoPlayLabel("video_autoplay"))
        ViewExt.setOnClick(autoPlayVideo) {
            showAutoPlayOptions(
                autoPlayVideo,
                "video_autoplay"
            ) { subtitle: String ->
                autoPlayVideo.setSubtitle(
                    subtitle
                )
            }
        }
        ViewExt.setVisible(autoPlayGif, settings.isGifAutoPlayAvailable())
        autoPlayGif.setSubtitle(getAutoPlayLabel("gif_autoplay"))
        ViewExt.setOnClick(autoPlayGif) {
            showAutoPlayOptions(
                autoPlayGif,
                "gif_autoplay"
            ) { subtitle: String ->
                autoPlayGif.setSubtitle(
                    subtitle
                )
            }
        }
    }

    private fun setupClearImageCache(view: LabelSettingsView) {
        // Computes the image cache size in the background and shows it formatted as the row
        // subtitle. The subscription is disposed with the fragment, so a late result does not
        // outlive it.
        disposeOnDestroy(
            ImageCacheSize.getCacheSizeInBytesAsync(
                requireContext(),
                CacheSizeProvider.getImageCacheDir(requireContext())
            ).subscribe { value: Long ->
                view.setSubtitle(
                    SizeFormatter.format(value)
                )
            },
            this
        )
        // Each click starts a clear whose callback reports the remaining size, which replaces the
        // subtitle. Repeated clicks each register their own disposable.
        ViewExt.setOnClick(view) {
            disposeOnDestroy(
                CacheSizeProvider.clearCache(requireActivity()) { value: Long ->
                    view.setSubtitle(
                        SizeFormatter.format(
                            value
                        )
                    )
                },
                this
            )
        }
    }

    private fun setupProxySwitch(enableProxy: SwitchSettingsView) {
        enableProxy.setEnabled(ProxyManager.getInstance().getProxy().isEnabled())
        enableProxy.setOnCheckListener(object : SwitchSettingsView.OnCheckListener {
            override fun onCheckedChanged(view: SwitchSettingsView, checkedState: Boolean, fromUser: Boolean) {
                if (!fromUser) {
                    return
                }
                // Only a user turning the switch on while the proxy is currently disabled starts a
                // refresh. Any other user change goes to the else branch.
                if (!ProxyManager.getInstance().getProxy().isEnabled() && checkedState) {
                    val pd = ProgressDialog(context!!)
                    pd.setMessage(getString(R.string.loading))
                    // Whatever the refresh outcome, dismissing the dialog re-syncs the switch with
                    // the proxy's actual enabled state.
                    pd.setOnDismissListener {
                        enableProxy.setChecked(ProxyManager.getInstance().getProxy().isEnabled())
                    }
                    DialogUtils.showSafely(pd)
                    // Proxy refresh runs in the background; the result is applied on the UI thread.
                    MainExecutors.getIoExecutor().execute(Runnable {
                        // refresh() runs on the IO executor because it returns a result
                        // synchronously. Its boolean decides whether the UI reports failure.
                        val enabled: Boolean = ProxyManager.getInstance().getProxy().refresh()
                        ThreadUtils.runOnUiThread(Runnable {
                            // On failure the user is told no proxy is available and the switch is
                            // unchecked. In both cases the dialog is dismissed, which fires the
                            // re-sync listener.
                            if (!enabled) {
                                ToastUtils.showToast(R.string.sett_no_proxy)
                                enableProxy.setChecked(enabled)
                            }
                            DialogUtils.dismissSafely(pd)
                        })
                    })
                } else {
                    // The switch is set from the proxy's state after disable(), not from
                    // checkedState, so it shows what the proxy actually reports.
                    ProxyManager.getInstance().getProxy().disable()
                    enableProxy.setChecked(ProxyManager.getInstance().getProxy().isEnabled())
                }
            }
        })
    }

    private fun getAutoPlayLabel(key: String): String {
        val pref = Preference.getDefaultPrefs()
        val entries: Array<String> =
            ContextExt.getStringArray(requireContext(), R.array.sett_gif_autoplay_entries)
        val entryValues: Array<String> =
            ContextExt.getStringArray(requireContext(), R.array.sett_gif_autoplay_entry_values)
        // An unset key reads as "always". The stored string is matched against the entry values by
        // position to pick the label at the same index.
        val value = pref.getString(key, "always")
        val label: String
        // A value equal to the first entry value gets the first label and one equal to the second
        // gets the second. Any other stored value falls back to the third label, so the arrays
        // need at least three items.
        label = if (value == entryValues[0]) {
            entries[0]
        } else if (value == entryValues[1]) {
            entries[1]
        } else {
            entries[2]
        }
        return label
    }

    private fun showAutoPlayOptions(
        titleView: LabelSettingsView, key: String,
        applier: (String) -> Unit
    ) {
        val pref = Preference.getDefaultPrefs()
        val entries: Array<String> =
            ContextExt.getStringArray(requireContext(), R.array.sett_gif_autoplay_entries)
        val entryValues: Array<String> =
            ContextExt.getStringArray(requireContext(), R.array.sett_gif_autoplay_entry_values)
        // The chosen index is used in both arrays, so entries and entryValues must have the same
        // order and length. The value is saved with apply(), which writes asynchronously, and the
        // matching label is then passed to applier to refresh the subtitle.
        ChoiceDialog.createChoiceDialog(requireContext(), title = titleView.getTitle().toString(), elements = entries.toList(), applier = { id: Int ->
            pref.edit().putString(key, entryValues[id]).apply()
            applier(entries[id])
        }).show()
    }

    /**
     * A nested class holding no fragment reference; it persists only user-initiated changes of the
     * compress-photo switch.
     */
    private class CompressPhotoListener : SwitchSettingsView.OnCheckListener {
        override fun onCheckedChanged(view: SwitchSettingsView, checkedState: Boolean, fromUser: Boolean) {
            if (!fromUser) {
                return
            }
            ImDataSettings.setCompressPhotoEnabled(checkedState)
        }
    }

    /**
     * Same pattern as CompressPhotoListener, writing the audio-message prefetch flag only for user
     * changes.
     */
    private class PrefetchAudioListener : SwitchSettingsView.OnCheckListener {
        override fun onCheckedChanged(view: SwitchSettingsView, checkedState: Boolean, fromUser: Boolean) {
            if (!fromUser) {
                return
            }
            ImDataSettings.setPrefetchAudioMsgEnabled(checkedState)
        }
    }

    /**
     * The entry targets this fragment by default. Because it is open and takes the class as a
     * parameter, a subclass can reuse it with another FragmentImpl class.
     */
    open class ImSettingsDataFragmentEntry(frClass: Class<out FragmentImpl> = ImSettingsDataFragment::class.java) :
        FragmentEntry(frClass)
}
