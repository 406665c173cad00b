/*
 * Shows one community's invite link and lets the user create or manage links. onCreateView reads
 * the community id from the arguments, creates the presenter with this fragment as its
 * InviteLinkView, and binds the views; onStart asks the presenter to refresh each time.
 * showLoading, showInviteLink and onError switch which of the progress bar, content and empty
 * layouts, and error view is visible. The create-link span and the manage-links row open
 * CommunityManageFragment pages for result with request codes 1 and 2, and onActivityResult uses
 * those codes to either show the returned link or refresh.
 */
package com.vk.profile.ui.community

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.vk.dto.newsfeed.AwayLink
import com.vk.extensions.hide
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.group.InviteLink
import com.vk.extensions.show
import com.vk.extensions.onClick
import com.vk.lists.DefaultErrorView
import com.vk.navigation.FragmentBuilder
import com.vk.navigation.NavigatorKeys
import com.vk.profile.presenter.CommunityInviteLinkPresenter
import com.vk.webapp.fragments.CommunityManageFragment
import xsna.FragmentUtils
import xsna.InviteLinkView
import xsna.LinkOpenerProvider
import xsna.LinkSpan
import com.vk.im.R
import xsna.TimeFormatter
import xsna.ToolbarUtils

class CommunityInviteLinkFragment : BaseMvpFragment<CommunityInviteLinkPresenter>(), InviteLinkView {

    /**
     * Stores the community id under NavigatorKeys.USER_ID, which onCreateView reads back, falling
     * back to UserId.DEFAULT when it is absent.
     */
    class InviteLinkArgs(id: UserId) : FragmentBuilder(CommunityInviteLinkFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.USER_ID, id)
        }
    }

    /**
     * The last link passed to showInviteLink; onActivityResult compares its id with a link
     * returned from the links list.
     */
    var inviteLink: InviteLink? = null
    /**
     * The view fields are null until onCreateView binds them, and every use goes through a safe
     * call.
     */
    var progressBar: ProgressBar? = null
    var contentLayout: ViewGroup? = null
    var emptyLayout: ViewGroup? = null
    var titleView: TextView? = null
    var linkPreviewView: TextView? = null
    var manageLinksView: TextView? = null
    var linkInfoView: TextView? = null
    var errorView: DefaultErrorView? = null
    /**
     * Идентификатор сообщества, чью ссылку мы смотрим
     */
    var userId: UserId = UserId.DEFAULT

    override fun showLoading() {
        errorView?.hide()
        contentLayout?.hide()
        emptyLayout?.hide()
        progressBar?.show()
    }

    /**
     * Отображение ссылки
     */
    override fun showInviteLink(link: InviteLink) {
        // The link is kept for the id check on request code 2.
        inviteLink = link

        // The info line is built as expiry, then usages, then a separator, then the clickable
        // create-link text. For example, an expiring link with usageLimit 10 and usageCount 3
        // gives "<expiry>, <usages of 3 and 10> · <create link>", while a link with neither gives
        // only the create-link text.
        val linkInfo = SpannableStringBuilder()
        // Zero or negative expiry times add nothing; the Long is narrowed with toInt before
        // formatting.
        if (link.expireTime > 0L) {
            linkInfo.append(
                TimeFormatter.formatExpireTime(
                    link.expireTime.toInt(),
                    context?.resources
                )
            )
        }

        if (link.usageLimit > 0) {
            // The comma is added only when the expiry text came first.
            if (linkInfo.isNotEmpty()) {
                linkInfo.append(", ")
            }
            // The plural form is chosen by usageLimit, and the format arguments are usageCount
            // then usageLimit.
            linkInfo.append(
                context?.resources?.getQuantityString(
                    R.plurals.invite_link_usages,
                    link.usageLimit,
                    link.usageCount,
                    link.usageLimit
                )
            )
        }

        if (linkInfo.isNotEmpty()) {
            linkInfo.append(" \u00b7 ")
        }

        // s marks where the create-link text starts, so the span covers exactly that text to the
        // end.
        val s = linkInfo.length
        linkInfo.append(context?.getString(R.string.create_link))

        // A tap on the span opens the create-link page with request code 1.
        val che = LinkSpan {
            openCreateInviteLink(this, it)
        }
        che.setHighlighted(true)

        // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the span is not
        // included in it.
        linkInfo.setSpan(che, s, linkInfo.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The handler captures the link passed to this call.
        linkPreviewView?.onClick {
            LinkOpenerProvider.get().open(
                context,
                link.link,
                false
            )
        }

        linkInfoView?.text = linkInfo
        titleView?.text = link.link

        progressBar?.hide()
        contentLayout?.show()
        emptyLayout?.show()
    }

    /**
     * A result that carries no Intent is ignored for both request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data == null) return

        when (requestCode) {
            // Code 1 comes from the create-link page; the returned link is shown directly without
            // a refresh, and a missing "link" extra changes nothing.
            1 -> {
                val link = data.getParcelableExtra<InviteLink>("link") ?: return
                showInviteLink(link)
            }
            // Code 2 comes from the links list. A refresh happens when no link comes back or when
            // the returned id matches the shown link; a different id leaves the screen as it is.
            2 -> {
                val link = data.getParcelableExtra<InviteLink>("link")
                if (link == null || inviteLink?.id == link.id) {
                    presenter?.refresh()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The field is set before the click handlers below read it to build page paths.
        val userId = arguments?.getParcelable<UserId>(NavigatorKeys.USER_ID) ?: UserId.DEFAULT
        this.userId = userId
        presenter = CommunityInviteLinkPresenter(this, userId)

        // On tablets the toolbar gets no navigation icon or close handler.
        val isLargeScreen = Screen.isTablet(inflater.context)

        val v = inflater.inflate(R.layout.fragment_community_invite_link, container, false)
        progressBar = v.findViewById(R.id.progress)
        contentLayout = v.findViewById(R.id.content_layout)
        emptyLayout = v.findViewById(R.id.empty_layout)
        titleView = v.findViewById(R.id.title)
        linkPreviewView = v.findViewById(R.id.link_preview)
        manageLinksView = v.findViewById(R.id.manage_links)
        linkInfoView = v.findViewById(R.id.link_info)

        errorView = v.findViewById(R.id.error_view)
        // Retry only requests a refresh and hides the error view.
        errorView?.setRetryClickListener {
            presenter?.refresh()
            errorView?.hide()
        }

        val toolbar: Toolbar = v.findViewById(R.id.toolbar)
        if (!isLargeScreen) {
            ToolbarUtils.setNavigationIcon(toolbar, R.drawable.navigation_icon, R.string.navigation_description)
            toolbar.setNavigationOnClickListener {
                FragmentUtils.close(this)
            }
        }

        toolbar.setTitle(R.string.invite_link_title)

        // Opens the invite-links list for this group with request code 2.
        manageLinksView?.onClick {
            CommunityManageFragment.createBuilder(
                this@CommunityInviteLinkFragment.userId,
                "/community_manage/?action=open_page&page_id=invite_links_list&group_id=${this@CommunityInviteLinkFragment.userId}"
            ).startForResult(this@CommunityInviteLinkFragment, 2)
        }

        return v
    }

    /**
     * Only the error view stays visible.
     */
    override fun onError() {
        errorView?.show()
        contentLayout?.hide()
        emptyLayout?.hide()
        progressBar?.hide()
    }

    /**
     * The presenter is asked to refresh on every start.
     */
    override fun onStart() {
        super.onStart()
        presenter?.refresh()
    }

    companion object {
        /**
         * Открытие создания ссылки
         */
        fun openCreateInviteLink(fragment: CommunityInviteLinkFragment, link: AwayLink) {
            // Builds the create_invite_link page path with the fragment's userId as group_id and
            // starts it for result with code 1, which onActivityResult handles.
            CommunityManageFragment.createBuilder(
                fragment.userId,
                "/community_manage/?action=open_page&page_id=create_invite_link&group_id=${fragment.userId}"
            ).startForResult(fragment, 1)
        }
    }
}
