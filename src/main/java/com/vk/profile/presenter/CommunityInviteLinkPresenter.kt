package com.vk.profile.presenter

import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.common.id.UserId
import com.vk.dto.group.InviteLink
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import xsna.InviteLinkView

/**
 * Loads the invite link of the community [userId] ("groups.getInviteLink") and shows it, or the
 * error, on the view.
 */
class CommunityInviteLinkPresenter(
    private val view: InviteLinkView,
    private val userId: UserId
) : BaseMvpPresenter {

    private var loading: Disposable? = null

    /**
     * Loads the link again; a load still running is dropped for the new one.
     */
    fun refresh() {
        loading?.dispose()
        view.showLoading()
        val request = object : ApiRequest<InviteLink>("groups.getInviteLink") {
            override fun parse(r: JSONObject) = InviteLink(r.getJSONObject("response"))
        }
        request.param("group_id", Math.abs(userId.value))
        loading = request.toUiObservable().subscribe({ view.showInviteLink(it) }, { view.onError() })
    }

    override fun onDestroy() {
        loading?.dispose()
        loading = null
    }
}
