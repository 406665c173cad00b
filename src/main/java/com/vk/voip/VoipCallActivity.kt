package com.vk.voip

import androidx.appcompat.app.AppCompatActivity
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.vk.api.users.UsersGet
import com.vk.voip.api.ChatCallPeerGet
import com.vk.voip.ui.VoipUiManager
import com.vk.voip.ui.actions.fragments.VoipActionsFragment
import com.vk.voip.ui.call_view.buttons.PrimaryButtonsFeature
import com.vk.voip.ui.menu.feature.MenuFeature
import com.vk.voip.ui.onboarding.OnboardingFeature
import com.vk.voip.ui.view.PrimaryButtonsView
import com.vk.voip.ui.groupcalls.GroupCallViewModel
import com.vk.voip.ui.groupcalls.grid.GroupCallGridView
import xsna.EventBus
import xsna.ParticipantChangedEvent
import com.vk.eventbus.RxBus
import com.vk.im.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The one-to-one call screen. The messenger's call button opens it with [ACTION_CALL] (the peer's
 * id, the source and whether it is a video call); VoipViewModel opens it for a call in progress.
 * It shows the peer and the call's state, and its buttons accept, decline or hang up, and switch
 * the microphone, the camera and the loudspeaker (the call's main buttons, PrimaryButtonsView); its
 * more button and the effects button open the in-call menu.
 */
class VoipCallActivity : AppCompatActivity() {

    /** Sent when the call screen comes to the front or leaves it. */
    class VisibilityChangedEvent(val visible: Boolean)

    private val disposables = CompositeDisposable()
    private lateinit var name: TextView
    private lateinit var status: TextView
    private lateinit var accept: Button
    private lateinit var decline: Button
    private lateinit var video: Button
    private lateinit var primaryButtons: PrimaryButtonsView
    private val buttonsFeature = PrimaryButtonsFeature(null) { VoipActionsFragment.show(supportFragmentManager) }
    private lateinit var more: Button
    private lateinit var grid: GroupCallGridView
    private lateinit var callView: VoipCallView
    private lateinit var videoBig: TextureView
    private lateinit var videoThumb: TextureView
    private var videoAttached = false
    private val groupDisposables = io.reactivex.rxjava3.disposables.CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVoip()
        setContentView(R.layout.voip_call_activity)
        name = findViewById(R.id.voip_peer_name)
        status = findViewById(R.id.voip_status)
        accept = findViewById(R.id.voip_accept)
        decline = findViewById(R.id.voip_decline)
        video = findViewById(R.id.voip_video)
        primaryButtons = findViewById(R.id.voip_primary_buttons)
        primaryButtons.bindFeatures(MenuFeature(OnboardingFeature(this)), buttonsFeature)
        more = findViewById(R.id.voip_more)
        grid = findViewById(R.id.voip_group_grid)
        callView = findViewById(R.id.voip_call_view)
        videoBig = findViewById(R.id.voip_video_big)
        videoThumb = findViewById(R.id.voip_video_thumb)
        callView.ensureMasksPermissionsCallback = { onResult -> onResult(ensureCameraPermission()) }
        accept.setOnClickListener { VoipViewModel.acceptIncoming() }
        decline.setOnClickListener { VoipViewModel.declineOrHang() }
        video.setOnClickListener { VoipViewModel.toggleVideo() }
        more.setOnClickListener { VoipActionsFragment.show(supportFragmentManager) }
        disposables.add(
            RxBus.instance().events()
                .filter { it is VoipViewModel.RefreshEvent || it is VoipViewModel.StateChangedEvent }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    bind()
                    // The screen closes by itself once the call is over and its finished state has
                    // passed.
                    if (event is VoipViewModel.StateChangedEvent && event.newState == VoipViewModel.State.Idle) finish()
                }
        )
        // A group call's members fill the grid as they join, leave or load their profiles.
        groupDisposables.add(
            GroupCallViewModel.observeParticipantIds()
                .mergeWith(EventBus.instance().events().filter { it is ParticipantChangedEvent }.map { GroupCallViewModel.participantIdList })
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { bindGroup() }
        )
        handleIntent(intent)
        bind()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        RxBus.instance().send(VisibilityChangedEvent(true))
    }

    override fun onStop() {
        RxBus.instance().send(VisibilityChangedEvent(false))
        super.onStop()
    }

    override fun onDestroy() {
        disposables.dispose()
        groupDisposables.dispose()
        buttonsFeature.release()
        grid.releaseTiles()
        bindVideo(false)
        callView.release()
        super.onDestroy()
    }

    /**
     * A call asked for by ACTION_CALL starts once the peer's profile has loaded; a peer that can't
     * be loaded ends the screen with a message.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent?.action != ACTION_CALL) return
        val peerId = intent.getIntExtra(EXTRA_PEER_ID, 0)
        val source = intent.getStringExtra(EXTRA_SOURCE) ?: ""
        val isVideo = intent.getBooleanExtra(EXTRA_VIDEO, false)
        // Handled once: a recreated screen must not start the call again.
        intent.action = null
        if (peerId <= 0) {
            xsna.ToastUtils.show(R.string.voip_call_failed)
            finish()
            return
        }
        disposables.add(
            (if (isChatCall(peerId)) ChatCallPeerGet(peerId) else UsersGet(peerId)).toUiObservable().subscribe({ profile ->
                VoipViewModel.startCall(profile, source, isVideo)
            }, {
                VoipLog.e(LOG_TAG, "failed to load peer $peerId", it)
                xsna.ToastUtils.show(R.string.voip_call_failed)
                if (VoipViewModel.isIdle()) finish()
            })
        )
    }

    private fun bind() {
        name.text = VoipViewModel.getPeerNameWithLast()
        status.text = VoipViewModel.processCallStatusText()
        val ringing = VoipViewModel.state == VoipViewModel.State.ReceivingCallFromPeer
        accept.visibility = if (ringing) View.VISIBLE else View.GONE
        decline.setText(if (ringing) R.string.voip_decline else R.string.voip_hang_up)
        val active = VoipViewModel.isCallActive()
        for (b in listOf(video, more)) b.isEnabled = active
        if (active) primaryButtons.showBottomButtons()
        callView.updateMasksButton()
        bindVideo(!VoipViewModel.isAudioOnly())
        video.setText(if (VoipViewModel.isVideoEnabled()) R.string.voip_video_off else R.string.voip_video_on)
    }

    /** While video is on, the engine draws the peer's picture and the own thumbnail to the screen's two views. */
    private fun bindVideo(on: Boolean) {
        if (on == videoAttached) return
        videoAttached = on
        for (v in listOf(videoBig, videoThumb)) v.visibility = if (on) View.VISIBLE else View.GONE
        if (on) VoipWrapper.attachWindows(videoBig, videoThumb) else VoipWrapper.detachWindows(videoBig, videoThumb)
    }

    /** Masks need the camera: without its permission it is asked for and the masks stay closed. */
    private fun ensureCameraPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) return true
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 0)
        return false
    }

    /** A group call shows its first six members in the grid. */
    private fun bindGroup() {
        val ids = GroupCallViewModel.participantIdList.take(6).map { it.value }
        grid.visibility = if (VoipViewModel.isCallActive() && ids.isNotEmpty()) View.VISIBLE else View.GONE
        grid.bindParticipants(ids.size, ids, true, null)
    }

    companion object {
        const val ACTION_CALL = "com.vk.im.ACTION_CALL"
        const val EXTRA_PEER_ID = "peer_id"
        const val EXTRA_SOURCE = "source"
        const val EXTRA_VIDEO = "video"
        private const val LOG_TAG = "VoipCallActivity"
        private var voipReady = false
        private const val CHAT_PEER_BASE = 2000000000

        /** A peer id of a chat: its call is a group call. */
        @JvmStatic
        fun isChatCall(peerId: Int): Boolean = peerId > CHAT_PEER_BASE

        /** Joins the call engine to the app once: VoipWrapper gets its binding to VoipViewModel. */
        @JvmStatic
        fun initVoip() {
            if (!voipReady) {
                voipReady = true
                VoipWrapper.setVoipAppBinding(VoipAppBindingFactory.createVoipAppBinding())
                VoipUiManager.start()
            }
        }
    }
}
