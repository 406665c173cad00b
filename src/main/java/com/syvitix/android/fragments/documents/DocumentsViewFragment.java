/*
 * Shows a user's or group's documents as tabs, one list per document type, with options to search
 * and to add files from the device or camera. doLoadData fetches the types, stores the documents
 * in the shared "userDocs" cache, then builds the tabs and decides whether the viewer owns the
 * documents. Bus events and finished pickers keep the cached list and the open tabs up to date.
 * typedFragments is set when loading succeeds and cleared in onDestroyView, so the event handlers
 * skip tab updates while it is null. Every subscription goes into disposables so it can be cleared
 * together with the view.
 */
package com.syvitix.android.fragments.documents;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ActionMenuView;

import views.ViewUtils;

import com.vk.api.base.Document;
import com.vk.core.common.VkPaginationList;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.documents.SearchDocumentsListFragment;
import com.vk.documents.TypedDocumentsListFragment;
import com.vk.dto.common.id.UserId;
import com.vk.pending.PendingDocumentAttachment;
import com.vk.stats.AppUseTime;
import com.vk.upload.impl.UploadNotification;
import com.syvitix.android.api.DocsGetTypesResult;
import com.syvitix.android.attachments.DocumentAttachment;
import com.syvitix.android.fragments.VkTabbedLoaderFragment;

import kotlin.Unit;

import xsna.ToastUtils;
import utils.RxUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import com.vk.im.R;

import themes.AppComponents;

import xsna.ArgKeys;

import cache.DocsCache;

import schedulers.SchedulerProvider;

import events.AttachmentAddedEvent;
import events.DocumentEvent;
import events.DocumentTypeEvent;
import events.DocsDataEvent;
import events.ToastEvent;

import ui.ViewVisibility;

import docs.DocsHelper;

import owners.OwnerKeys;

import upload.UploadRequest;

import uploadmanager.UploadManager;

import intents.PendingIntents;

import xsna.AppInfo;

import auth.UserSession;

import popup.ActionPopup;

import requests.DocsRequest;

import bus.Events;

public class DocumentsViewFragment extends VkTabbedLoaderFragment {
    /**
     * Collects the load, cache and bus subscriptions; cleared in onDestroyView so nothing keeps
     * updating once the view is gone.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True when the viewer may add documents; it gates the add popup and the pick menu item.
     */
    public boolean ownerMode;
    public List<TypedDocumentsListFragment> typedFragments;
    public UserId ownerId = UserId.DEFAULT;
    public final Drawable pickIcon;
    public final Drawable createIcon;
    public final Consumer<DocsGetTypesResult> docsLoadedConsumer;
    public final Consumer<DocsGetTypesResult> docsCacheConsumer;
    public final Consumer<Throwable> errorConsumer;

    public DocumentsViewFragment() {
        pickIcon = AppComponents.getTintedDrawable(R.drawable.ic_document_add_24, R.attr.accent);
        createIcon = AppComponents.getTintedDrawable(R.drawable.ic_camera_outline_28, R.attr.accent);

        docsLoadedConsumer = new Consumer<DocsGetTypesResult>() {
            @Override
            public void accept(DocsGetTypesResult docsGetTypesResult) {
                // Builds one list fragment and one title per tab from the result; the owner key
                // tells the tabs whose documents to show.
                Pair<ArrayList<TypedDocumentsListFragment>, List<String>> data = DocsHelper.instance.createTabs(OwnerKeys.toKey(ownerId), docsGetTypesResult, true);
                // Must run before openAddMenu below, because openAddMenu returns early while
                // ownerMode is false.
                DocumentsViewFragment.this.setOwnerMode(docsGetTypesResult.canAddDocuments());
                DocumentsViewFragment.this.typedFragments = data.getFirst();
                DocumentsViewFragment.this.setTabs(typedFragments, data.getSecond());
                DocumentsViewFragment.this.showContent();
                DocumentsViewFragment.this.invalidateOptionsMenu();
                Bundle arguments = DocumentsViewFragment.this.getArguments();
                // A REFRESH argument asks for the add popup once the tabs exist; removing it keeps
                // later reloads from opening the popup again.
                if (arguments != null && arguments.getBoolean(ArgKeys.REFRESH, false)) {
                    openAddMenu();
                    arguments.remove(ArgKeys.REFRESH);
                }
            }
        };
        docsCacheConsumer = new Consumer<DocsGetTypesResult>() {
            @Override
            public void accept(DocsGetTypesResult o) {
                // Runs through doOnNext, so the cache holds the fresh list before
                // docsLoadedConsumer builds the tabs.
                DocsCache.instance.put("userDocs", o.getDocuments());
            }
        };
        errorConsumer = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // Only API execution errors switch to the error view; any other error leaves the
                // current views as they are.
                if (!(e instanceof VKApiExecutionException)) {
                    return;
                }
                DocumentsViewFragment.this.onError((VKApiExecutionException)e);
                ViewVisibility.setVisibility(DocumentsViewFragment.this.errorView, View.VISIBLE);
                ViewVisibility.setVisibility(DocumentsViewFragment.this.progressView, View.GONE);
            }
        };
    }

    private void onAnchorLaidOut(View anchor) {
        showAddPopup(anchor);
    }

    /**
     * Called from the popup's first item and starts the file picker.
     */
    private Unit onPickSelected() {
        pickDocument();
        return null;
    }

    private Unit onCreateSelected() {
        createDocument();
        return null;
    }

    @Override
    public void onScrollToTop() {
        int i = getCurrentTab();
        typedFragments.get(i).scrollToTop();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Does nothing without a context, when the viewer does not own the documents, or when there is
     * no toolbar.
     */
    public final void openAddMenu() {
        if (getContext() == null || !ownerMode)
            return;

        ViewGroup toolbar = getToolbar();
        if (toolbar == null)
            return;

        int childCount = toolbar.getChildCount();

        // The popup is anchored to the first item of the toolbar's action menu.
        for (int i = 0; i < childCount; i++) {
            View child = toolbar.getChildAt(i);
            if (!(child instanceof ActionMenuView)) {
                continue;
            }
            ActionMenuView actionMenuView = (ActionMenuView) child;
            View pickItem = actionMenuView.getChildAt(0);
            if (pickItem == null)
                break;
            // A width of zero means the item has not been measured yet, so the popup would have no
            // size to anchor to.
            if (pickItem.getWidth() == 0) {
                // Not measured yet, show the popup once it has been laid out.
                ViewUtils.runAfterLayout(pickItem, () -> onAnchorLaidOut(pickItem));
            } else {
                showAddPopup(pickItem);
            }
            // Only the first ActionMenuView is used.
            break;
        }
    }

    /**
     * Subscribes to the cached list and, on each emission, puts the document first and writes back
     * a list whose total is one higher; for example, 10 cached documents become 11.
     */
    public final void addDocumentToCache(final DocumentAttachment attachment) {
        final Document a = attachment.getDocument();
        Disposable d = DocsCache.instance.observe("userDocs", true).subscribe(new Consumer<VkPaginationList<Document>>() {
            @Override
            public void accept(VkPaginationList<Document> documents) {
                documents.getItems().add(0, a);
                VkPaginationList<Document> newList = new VkPaginationList<>(documents.getItems(), documents.getTotal() + 1, documents.getHasMore());
                DocsCache.instance.put("userDocs", newList);
            }
        }, RxUtils.errorLogger());
        disposables.add(d);
    }

    /**
     * The document leaves the cache first; tabs are only touched for type events and only while
     * tabs exist.
     */
    public final void onDocumentEvent(DocumentEvent o) {
        final int docId = o.getDocId();
        removeDocumentFromCache(docId);

        List<TypedDocumentsListFragment> typedFragments = this.typedFragments;
        if (o instanceof DocumentTypeEvent && typedFragments != null) {
            int actualType = ((DocumentTypeEvent) o).getDocType();
            // For a removed document of type 3, the all-types tab and the type-3 tab drop it and a
            // type-5 tab is left alone; a tab with no data yet reloads whatever its type.
            for (TypedDocumentsListFragment fragment : typedFragments) {
                if (fragment.hasData()) {
                    if (fragment.getDocType() != DocsHelper.getAllTypesId() && fragment.getDocType() != actualType) {
                        continue;
                    }
                    fragment.removeDocument(docId);
                    continue;
                }
                fragment.reload();
            }
        }
    }

    /**
     * Ignored before the tabs exist and for attachments that are not documents.
     */
    public final void onAttachmentAdded(AttachmentAddedEvent o) {
        List<TypedDocumentsListFragment> typedFragments = this.typedFragments;
        if (typedFragments == null)
            return;
        Parcelable pAttachment = o.getAttachment();
        if (!(pAttachment instanceof DocumentAttachment))
            return;

        DocumentAttachment attachment = (DocumentAttachment) pAttachment;
        addDocumentToCache(attachment);
        // Only the all-types tab and the tab matching the attachment's type reload; tabs for other
        // types keep their lists.
        for (TypedDocumentsListFragment fragment : typedFragments) {
            if (fragment.getDocType() != DocsHelper.getAllTypesId() && fragment.getDocType() != attachment.docType) {
                continue;
            }

            fragment.reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        // The helper turns the picker result into pending attachments using the request code, for
        // example the 100 passed by pickDocument.
        ArrayList<PendingDocumentAttachment> atts = DocsHelper.instance.getPendingAttachments(data, requestCode);
        if (atts.isEmpty()) return;

        for (PendingDocumentAttachment att : atts) {
            // Starts one upload per picked file into ownerId's documents; the notification's tap
            // action opens the documents link built from the app host and ownerId.
            UploadRequest i = new UploadRequest(att.fileUri, ownerId, false, true);
            UploadManager.setNotification(i, new UploadNotification.Builder(getString(R.string.docs_upload_title), getString(R.string.docs_upload_done), PendingIntents.getActivity(getActivity(), 0, new Intent("android.intent.action.VIEW", Uri.parse("vkontakte://" + AppInfo.getHost() + "/docs" + ownerId)), 0)));
            UploadManager.start(i);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        // ownerId starts as UserId.DEFAULT, so the fallback below only applies when the argument
        // lookup itself gave null.
        if (args != null)
            ownerId = args.getParcelable(ArgKeys.OWNER_ID);
        if (ownerId == null) {
            ownerId = UserSession.current().getUserId();
        }

        // Owner mode starts out as "viewing own documents" and is replaced by canAddDocuments once
        // loading succeeds.
        setOwnerMode(UserSession.isCurrentUser(ownerId));

        stats.StatsTracker.trackOpen(ownerId, "docs_group");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated only when at least one of its items will be shown; each item is
        // made visible separately below.
        if (ownerMode || searchEnabled) {
            menuInflater.inflate(R.menu.documents, menu);
        }

        if (ownerMode) {
            MenuItem pickItem = menu.findItem(R.id.action_pick);
            if (pickItem != null) pickItem.setVisible(true);
        }

        if (searchEnabled) {
            MenuItem searchItem = menu.findItem(R.id.action_search);
            if (searchItem != null) searchItem.setVisible(true);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = super.onCreateView(inflater, container, bundle);
        // Returns a FrameLayout wrapping the base view rather than the base view itself.
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        frameLayout.addView(view);
        return frameLayout;
    }

    @Override
    public void onDestroyView() {
        // With typedFragments null, the event handlers skip tab work until loading sets it again.
        typedFragments = null;
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_pick) {
            // Without a context the click is reported as unhandled instead of opening the popup.
            if (getContext() == null) return false;
            openAddMenu();
            return true;
        } else if (itemId == R.id.action_search) {
            // Search opens as its own screen for the same owner.
            new SearchDocumentsListFragment.Builder().setOwnerId(ownerId).open(getContext());
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // Pause and resume mark the docs section as closed and opened for app use time tracking.
        AppUseTime.INSTANCE.onSectionClosed(AppUseTime.Section.docs, this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUseTime.INSTANCE.onSectionOpened(AppUseTime.Section.docs, this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Subscribed before loadData so that events arriving during the first load reach the
        // handlers.
        disposables.add(subscribeToEvents());
        setTitle(R.string.docs_title);
        setHasOptionsMenu(true);

        loadData();
    }

    public final boolean isDocsEvent(Object o) {
        return o instanceof DocsDataEvent || o instanceof DocumentEvent;
    }

    public final void removeDocumentFromCache(final int docId) {
        // Removes the first cached document with a matching id and writes back a list whose total
        // is one lower; when no id matches, the cache is left unchanged.
        Disposable d = DocsCache.instance.observe("userDocs", true).subscribe(new Consumer<VkPaginationList<Document>>() {
            @Override
            public void accept(VkPaginationList<Document> documents) {
                boolean found = false;
                for (int i = 0; i != documents.getItems().size(); i++) {
                    if (docId == documents.getItems().get(i).id) {
                        documents.getItems().remove(i);
                        found = true;
                        break;
                    }
                }
                if (found) {
                    VkPaginationList<Document> newList = new VkPaginationList<>(documents.getItems(), documents.getTotal() - 1, documents.getHasMore());
                    DocsCache.instance.put("userDocs", newList);
                }
            }
        }, RxUtils.errorLogger());
        disposables.add(d);
    }

    public final void setOwnerMode(boolean isMyDocs) {
        ownerMode = isMyDocs;
        // Rebuilds the options menu so the pick item follows the new owner mode.
        invalidateOptionsMenu();
    }

    public final void showAddPopup(View pickItem) {
        // Two actions: pick an existing file, or create one with the camera.
        new ActionPopup.Builder(pickItem, true, AppComponents.resolveColor(R.attr.accent))
                .addItem(R.string.docs_add_from_device, pickIcon, false, ()-> onPickSelected())
                .addItem(R.string.docs_add_photo, createIcon, false, ()-> onCreateSelected())
                .build().show();
    }

    public final void createDocument() {
        // The creator needs an attached fragment to start from.
        if (isAdded()) {
            DocsHelper.instance.openCreator(this);
        }
    }

    @Override
    public void doLoadData() {
        // The cache write runs before the tabs are built; API errors go to errorConsumer.
        disposables.add(new DocsRequest(ownerId).toObservable().doOnNext(docsCacheConsumer).subscribe(docsLoadedConsumer, errorConsumer));
    }

    public final void pickDocument() {
        if (getActivity() == null) return;
        DocsHelper.instance.openFilePicker(this, 100);
    }

    /**
     * Passes on only events that isDocsEvent accepts and handles them on the main thread, where
     * the tab fragments can be changed.
     */
    public final Disposable subscribeToEvents() {
        return Events.instance.getBus()
                .events()
                .filter(o -> isDocsEvent(o))
                .observeOn(SchedulerProvider.Threads.main())
                .subscribe(o -> handleEvent(o));
    }

    /**
     * Dispatches by event type: attachment additions reload matching tabs, toasts show their text,
     * and document events go to onDocumentEvent.
     */
    private void handleEvent(Object event) throws Throwable {
        if (event instanceof AttachmentAddedEvent) {
            onAttachmentAdded((AttachmentAddedEvent) event);
        } else if (event instanceof ToastEvent) {
            ToastUtils.show(((ToastEvent) event).getText());
        } else if (event instanceof DocumentEvent) {
            onDocumentEvent((DocumentEvent) event);
        }
    }
}
