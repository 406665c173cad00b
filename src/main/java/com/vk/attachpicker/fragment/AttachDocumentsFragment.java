/*
 * Shows a document picker with two views of the signed-in user's documents: tabs in a pager, one
 * tab per document type, and a flat paginated list that replaces the tabs while selection mode is
 * on. onCreate builds the pager adapter and onCreateView subscribes to the event bus.
 * onViewCreated looks up the views, wires the buttons and calls loadDocTypes, which shows a
 * spinner and requests the types. On success, onDocTypesLoaded fills the flat list, builds the tab
 * pages and shows the tabs; on failure the error view offers a retry. Bus events add newly
 * attached documents to the list, and picked device files are returned as URIs through the result
 * callback.
 */
package com.vk.attachpicker.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import pickerlisteners.ItemClickListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.vk.api.base.Document;
import com.vk.core.common.VkPaginationList;
import com.vk.attachpicker.base.BaseAttachPickerFragment;
import com.vk.core.util.Screen;
import com.vk.core.view.VKTabLayout;
import com.vk.dto.common.id.UserId;
import com.vk.lists.PaginationHelper;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.pending.PendingDocumentAttachment;
import com.vk.stat.scheme.SchemeStat;
import com.syvitix.android.api.DocsGetTypesResult;
import com.syvitix.android.api.execute.DocsGetTypes;
import com.syvitix.android.attachments.DocumentAttachment;

import views.ViewUtils;

import xsna.EventBus;

import docs.DocsPicker;
import docs.DocumentActions;

import kotlin.Unit;

import xsna.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

import com.vk.im.R;

import requests.DocsGetTypesRequest;
import requests.DocumentsRequest;

import themes.AppComponents;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import picker.DocumentOpenListener;
import pickeradapter.SelectionState;

import pickerevents.AttachmentSelectedEvent;
import pickerevents.DocumentEvent;
import pickerevents.ErrorEvent;

import tabs.TabAdapter;

import pager.DocumentsPagerAdapter;
import pager.DocumentsTabPage;

import api.RxApi;
import xsna.SessionManager;
import documents.DocumentsHelper;
import documents.DocumentsListAdapter;
import drawables.BackgroundDrawable;
import schedulers.SchedulerProvider;
import toolbarext.ToolbarHelper;

/**
 * Acts as the row click listener, the open-action listener and the button click listener for its
 * own views, so every holder and button reports back to this one fragment.
 */
public final class AttachDocumentsFragment extends BaseAttachPickerFragment<Document, AttachDocumentsFragment.DocumentHolder> implements DocumentOpenListener<Document>, DocsPicker.Listener, View.OnClickListener {
    public static final Companion COMPANION = new Companion(null);
    public View placeholderView;
    public View searchBarView;
    public Disposable eventDisposable;
    public CoordinatorLayout coordinatorLayout;
    public ViewGroup errorView;
    public ProgressBar progressBar;
    /**
     * True while the flat paginated list is shown in place of the tabs; onItemClick reads it to
     * choose between toggling an item and picking it at once.
     */
    public boolean selectionMode;
    public VKTabLayout tabLayout;
    public DocumentsPagerAdapter adapter;
    public ViewPager viewPager;
    /**
     * Returned by getSourceKey.
     */
    public final String listStateKey = "mDocuments";
    /**
     * Returned by getAttachType.
     */
    public final String itemKey = "document";
    /**
     * Receives the statistics screen of each tab and is registered as the tab-selection listener
     * once the fragment is visible.
     */
    public final TabAdapter tabAdapter = new TabAdapter();
    /**
     * Layout resource id returned by getPickerType.
     */
    public final int pickerType = R.layout.attach_documents_picker;

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Maps a search response to a page for the paginated list. A response whose query no longer
     * matches the current query throws, which fails the stream instead of mixing in stale results.
     * For example, a response for "a" that arrives after the user has typed "ab" is rejected.
     * Extra items are only replaced on the first page (offset 0), so later pages keep the ones set
     * at the start.
     */
    public static final VkPaginationList mapDocumentsResult(AttachDocumentsFragment fragment, PaginationHelper helper, DocumentsRequest.Result result) {
        if (!Intrinsics.areEqual(fragment.getQuery(), result.query)) {
            throw new IllegalStateException("Requested query is not equals to result".toString());
        }
        if (helper != null && helper.getOffset() == 0) {
            BaseAttachPickerFragment<Document, DocumentHolder>.PickerAdapter presenter = fragment.getPickerAdapter();
            if (presenter != null) {
                presenter.setExtraItems(result.extraItems);
            }
        }
        // Copies the items into a new ArrayList before wrapping them with the total count and the
        // has-more flag.
        return new VkPaginationList<>(new ArrayList(result.items), result.totalCount, result.hasMore);
    }

    /**
     * Handles the type-grouped response. It first seeds the flat list with the full first page of
     * documents. Then it builds three lists that share one index per type: page i, title i and
     * statistics screen i all describe the same type. The screens go to the tab setup before the
     * pages reach the adapter, and the tabs are shown last.
     */
    public static final void onDocTypesLoaded(AttachDocumentsFragment fragment, DocsGetTypesResult result) {
        fragment.setDocuments(result.getDocuments().getItems(), result.getDocuments().getTotal());
        List<Pair<VkPaginationList<Document>, DocsGetTypes.Type>> pairs = DocumentsHelper.INSTANCE.groupByType(result);
        ArrayList<DocumentsTabPage> pages = new ArrayList<>(pairs.size());
        ArrayList<String> titles = new ArrayList<>(pairs.size());
        List<SchemeStat.EventScreen> screens = new ArrayList<>();
        for (Pair<VkPaginationList<Document>, DocsGetTypes.Type> pair : pairs) {
            // The fragment is passed twice, once as the click listener and once as the open
            // listener, so tab rows behave like rows in the flat list.
            pages.add(new DocumentsTabPage(pair.getSecond().getId(), fragment.getOwnerId(), pair.getFirst(), fragment.getSelectionState(), fragment, fragment));
            titles.add(fragment.getString(pair.getSecond().getTitleRes()));
            screens.add(fragment.toEventScreen(pair.getSecond()));
        }
        fragment.setupTabs(screens);
        DocumentsPagerAdapter documentsPagerAdapter = fragment.adapter;
        if (documentsPagerAdapter != null) {
            documentsPagerAdapter.setPages(pages, titles);
        }
        fragment.showState(1);
    }

    /** The owner's first page of documents is the first page of the flat list while nothing is searched. */
    public final void setDocuments(List<Document> items, int total) {
        BaseAttachPickerFragment<Document, DocumentHolder>.PickerAdapter list = getPickerAdapter();
        PaginationHelper helper = getPaginationHelper();
        if (list == null || helper == null || getQuery() != null) {
            return;
        }
        list.clear();
        list.addAll(items);
        helper.setHasMore(items.size() < total);
        helper.setNextOffset(items.size());
    }

    /**
     * Any error switches to the error view, whose retry button calls loadDocTypes again.
     */
    public static final void onDocTypesError(AttachDocumentsFragment fragment, Throwable error) {
        fragment.showState(2);
    }

    /**
     * Filter for the event bus, so only DocumentEvent instances reach onDocumentEvent.
     */
    public static final boolean isDocumentEvent(Object o) {
        return o instanceof DocumentEvent;
    }

    /**
     * Only selection and error events are handled; any other DocumentEvent is ignored.
     */
    public static final void onDocumentEvent(AttachDocumentsFragment fragment, Object o) {
        if (o instanceof AttachmentSelectedEvent) {
            fragment.onAttachmentSelected((AttachmentSelectedEvent) o);
        } else if (o instanceof ErrorEvent) {
            ToastUtils.showToast(R.string.error);
        }
    }

    @Override
    public String getSourceKey() {
        return this.listStateKey;
    }

    @Override
    public String getAttachType() {
        return this.itemKey;
    }

    @Override
    public ViewGroup createHeaderView(Context context) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            ToolbarHelper.attach(this, toolbar);
        } else {
            toolbar = null;
        }
        return toolbar;
    }

    /**
     * Always an empty final page, because extra items come from the first page of loadItems
     * instead.
     */
    @Override
    public Observable<VkPaginationList<Document>> loadExtraItems(int i, PaginationHelper helper) {
        return Observable.just(new VkPaginationList<>(new ArrayList(), 0, false));
    }

    public boolean hasSearch() {
        return false;
    }

    /**
     * Entering selection mode reloads the flat list and shows it, and hides the placeholder, the
     * search bar, the tabs and the pager. Leaving it does the reverse.
     */
    @Override
    public void setSelectionMode(boolean z) {
        this.selectionMode = z;
        if (z) {
            PaginationHelper helper = getPaginationHelper();
            if (helper != null) {
                helper.reload();
            }
        }
        RecyclerPaginatedView recyclerView = getPaginatedView();
        if (recyclerView != null) {
            ViewUtils.setVisible(recyclerView, z);
        }
        View view4 = this.placeholderView;
        if (view4 != null) {
            ViewUtils.setVisible(view4, !z);
        }
        View view5 = this.searchBarView;
        if (view5 != null) {
            ViewUtils.setVisible(view5, !z);
        }
        VKTabLayout vKTabLayout = this.tabLayout;
        if (vKTabLayout != null) {
            ViewUtils.setVisible(vKTabLayout, !z);
        }
        ViewPager viewPager2 = this.viewPager;
        if (viewPager2 != null) {
            ViewUtils.setVisible(viewPager2, !z);
            CoordinatorLayout coordinatorLayout2 = this.coordinatorLayout;
            if (coordinatorLayout2 != null) {
                // The pager is taken out of the coordinator while the list is shown. On the way
                // back it is first detached from whatever parent holds it, because Android throws
                // if a view that already has a parent is added again. It is then put back at child
                // index 1.
                if (z) {
                    coordinatorLayout2.removeView(viewPager2);
                } else {
                    ViewParent parent = viewPager2.getParent();
                    ViewGroup parentGroup;
                    if (parent instanceof ViewGroup) {
                        parentGroup = (ViewGroup) parent;
                    } else {
                        parentGroup = null;
                    }
                    if (parentGroup != null) {
                        parentGroup.removeView(viewPager2);
                    }
                    coordinatorLayout2.addView(viewPager2, 1);
                }
            }
        }
    }

    @Override
    public DocumentHolder createHolder(ViewGroup viewGroup, int i, SelectionState<Document> renderItemProvider) {
        return new DocumentHolder(viewGroup, renderItemProvider, this, this);
    }

    /**
     * Maps each document type to its statistics screen for the tab adapter. The default branch
     * throws for any value that has no mapping.
     */
    public final SchemeStat.EventScreen toEventScreen(DocsGetTypes.Type type) {
        switch (type) {
            case ALL:
                return SchemeStat.EventScreen.DOCS_ALL;
            case TEXTS:
                return SchemeStat.EventScreen.DOCS_TEXT;
            case ARCHIVES:
                return SchemeStat.EventScreen.DOCS_ARCHIVES;
            case GIFS:
                return SchemeStat.EventScreen.DOCS_GIFS;
            case IMAGES:
                return SchemeStat.EventScreen.DOCS_IMAGES;
            case MUSIC:
                return SchemeStat.EventScreen.DOCS_AUDIOS;
            case VIDEOS:
                return SchemeStat.EventScreen.DOCS_VIDEOS;
            case EBOOKS:
                return SchemeStat.EventScreen.DOCS_BOOKS;
            case OTHERS:
                return SchemeStat.EventScreen.DOCS_OTHERS;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Only DocumentAttachment payloads are handled. The document's date is set to the current time
     * in whole seconds (for example 5,000 ms becomes 5). The document is then appended to the flat
     * list and the empty state is refreshed. The tab pages are not changed here.
     */
    public final void onAttachmentSelected(AttachmentSelectedEvent attachmentSelectedEvent) {
        Parcelable attachment = attachmentSelectedEvent.getAttachment();
        if (attachment instanceof DocumentAttachment) {
            Document document = ((DocumentAttachment) attachment).getDocument();
            document.date = (int) (System.currentTimeMillis() / 1000);
            BaseAttachPickerFragment<Document, DocumentHolder>.PickerAdapter mediaAdapter = getPickerAdapter();
            if (mediaAdapter != null) {
                mediaAdapter.addItem(document);
            }
            updateEmptyState();
        }
    }

    /**
     * Always stores the screens. Attaching the tab listener and linking the tabs to the pager only
     * happens while the fragment is visible; otherwise setUserVisibleHint(true) does it later.
     */
    public final void setupTabs(List<SchemeStat.EventScreen> list) {
        this.tabAdapter.setScreens(list);
        if (getUserVisibleHint()) {
            TabLayout layout = this.tabLayout;
            if (layout != null) {
                layout.addOnTabSelectedListener(this.tabAdapter);
            }
            TabLayout layout2 = this.tabLayout;
            if (layout2 != null) {
                layout2.setupWithViewPager(this.viewPager);
            }
        }
    }

    @Override
    public void onItemClick(Document document, int i) {
        // In selection mode or multi-choice, the base class toggles the item and the pager is told
        // to redraw it, so the tabs show the same selection.
        if (this.selectionMode || !isSingleChoice()) {
            super.onItemClick(document, i);
            DocumentsPagerAdapter documentsPagerAdapter = this.adapter;
            if (documentsPagerAdapter != null) {
                documentsPagerAdapter.updateItem(document);
                return;
            }
            return;
        }
        // In single choice outside selection mode, a selectable document is picked right away; a
        // document that is not selectable is ignored.
        if (isSelectable(document)) {
            DocumentsPagerAdapter documentsPagerAdapter2 = this.adapter;
            if (documentsPagerAdapter2 != null) {
                documentsPagerAdapter2.updateItem(document);
            }
            onItemPicked(document);
        }
    }

    @Override
    public void onItemOpen(Document document) {
        DocumentActions.openDocument(document, requireActivity());
    }

    /**
     * Shows the spinner, then requests the types for the session's user. The subscription is
     * registered through addDisposable.
     */
    public final void loadDocTypes() {
        showState(0);
        UserId id = SessionManager.get().getUserId();
        AttachDocumentsFragment fragment = this;
        addDisposable(RxApi.request(new DocsGetTypesRequest(id)).subscribe(result -> onDocTypesLoaded(fragment, result), error -> onDocTypesError(fragment, error)));
    }

    // 0 - loading, 1 - tabs with documents, 2 - error
    public final void showState(int i) {
        boolean z;
        boolean z2;
        boolean z3;
        VKTabLayout vKTabLayout = this.tabLayout;
        if (vKTabLayout != null) {
            if (i == 1) {
                z3 = true;
            } else {
                z3 = false;
            }
            ViewUtils.setVisible(vKTabLayout, z3);
        }
        ViewPager viewPager2 = this.viewPager;
        if (viewPager2 != null) {
            if (i == 1) {
                z2 = true;
            } else {
                z2 = false;
            }
            ViewUtils.setVisible(viewPager2, z2);
        }
        ProgressBar progressBar2 = this.progressBar;
        if (progressBar2 != null) {
            if (i == 0) {
                z = true;
            } else {
                z = false;
            }
            ViewUtils.setVisible(progressBar2, z);
        }
        ViewGroup viewGroup = this.errorView;
        if (viewGroup != null) {
            ViewUtils.setVisible(viewGroup, i == 2);
        }
    }

    /**
     * A null intent returns before the callback is called. Otherwise each pending document
     * contributes its file URI to the "documents" extra, and the result is delivered even when
     * that list is empty.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        DocumentsHelper documentsHelper = DocumentsHelper.INSTANCE;
        if (intent == null) {
            return;
        }
        ArrayList<PendingDocumentAttachment> list = documentsHelper.getPendingDocuments(intent, i);
        ArrayList<Uri> files = new ArrayList<>();
        for (PendingDocumentAttachment document : list) {
            files.add(document.fileUri);
        }
        Intent result = new Intent().putParcelableArrayListExtra("documents", files);
        getResultCallback().onResult(result);
    }

    /**
     * Dispatches by view id. Pick opens the document chooser, limited to the selection limit;
     * gallery opens the gallery picker; retry reloads the types. A null view or any other id does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        int i = R.id.attach_documents_pick;
        boolean z = false;
        if (view != null && view.getId() == i) {
            z = true;
        }
        if (z) {
            DocumentsHelper.INSTANCE.pickDocuments(this, getSelectionLimit());
            return;
        }
        int i2 = R.id.attach_documents_gallery;
        if (view != null && view.getId() == i2) {
            DocumentsHelper.INSTANCE.pickFromGallery(this);
            return;
        }
        int i3 = R.id.attach_documents_retry;
        if (view != null && view.getId() == i3) {
            loadDocTypes();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created once per fragment instance, so it outlives view recreation; onViewCreated
        // attaches it to each new pager.
        this.adapter = new DocumentsPagerAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The base view is cast to CoordinatorLayout, so the picker layout must have one as its
        // root. The event subscription lives as long as the view and is disposed in onDestroyView.
        this.coordinatorLayout = (CoordinatorLayout) super.onCreateView(layoutInflater, viewGroup, bundle);
        this.eventDisposable = subscribeToEvents();
        return this.coordinatorLayout;
    }

    @Override
    public void onDestroyView() {
        // View references are cleared and the event stream is disposed before super, so no bus
        // event can reach views that are being torn down.
        this.tabLayout = null;
        this.searchBarView = null;
        this.placeholderView = null;
        this.viewPager = null;
        this.progressBar = null;
        this.errorView = null;
        this.coordinatorLayout = null;
        Disposable disposable = this.eventDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        this.eventDisposable = null;
        super.onDestroyView();
    }

    /**
     * Runs after super so the base views exist. The views are looked up and wired before
     * loadDocTypes is called, because showState needs the tabs, pager, spinner and error view to
     * already be assigned.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setToolbarTitle(R.string.docs_title);
        this.searchBarView = view.findViewById(R.id.attach_picker_search);
        this.placeholderView = view.findViewById(R.id.attach_documents_placeholder);
        int i = AppComponents.resolveColor(R.attr.background_content);
        View view2 = this.placeholderView;
        if (view2 != null) {
            view2.setBackground(new BackgroundDrawable(getResources(), i, 0.0f, true));
        }
        ((ViewGroup.MarginLayoutParams) (this.placeholderView != null ? this.placeholderView.getLayoutParams() : null)).bottomMargin = Screen.dp(6);
        this.viewPager = (ViewPager) view.findViewById(R.id.attach_documents_pager);
        ViewPager viewPager2 = this.viewPager;
        if (viewPager2 != null) {
            viewPager2.setAdapter(this.adapter);
        }
        this.tabLayout = (VKTabLayout) view.findViewById(R.id.attach_documents_tabs);
        this.progressBar = (ProgressBar) view.findViewById(R.id.attach_documents_progress);
        this.errorView = (ViewGroup) view.findViewById(R.id.attach_documents_error);
        ViewGroup viewGroup = this.errorView;
        if (viewGroup != null) {
            // The retry button lives inside the error view, so it is only reachable when the error
            // state is shown.
            View findViewById = viewGroup.findViewById(R.id.attach_documents_retry);
            if (findViewById != null) {
                findViewById.setOnClickListener(this);
            }
        }
        // The pick and gallery buttons must be present in the layout, because their lookups are
        // not null-checked.
        view.findViewById(R.id.attach_documents_pick).setOnClickListener(this);
        view.findViewById(R.id.attach_documents_gallery).setOnClickListener(this);
        AppBarLayout appBarLayout = getAppBarLayout();
        if (appBarLayout != null) {
            ViewUtils.setVisible(appBarLayout, true);
        }
        setSearchListener(this);
        loadDocTypes();
        view.setBackgroundColor(AppComponents.resolveColor(R.attr.background_page));
    }

    /**
     * Keeps only DocumentEvent objects from the global bus and handles them on the main thread,
     * since the handlers touch views and show toasts.
     */
    public final Disposable subscribeToEvents() {
        AttachDocumentsFragment fragment = this;
        return EventBus.getInstance().events().filter(o -> isDocumentEvent(o)).observeOn(SchedulerProvider.Threads.main()).subscribe(o -> onDocumentEvent(fragment, o));
    }

    /**
     * Builds this picker by giving its class to the base builder.
     */
    public static final class PickerBuilder extends BaseAttachPickerFragment.Builder {
        public PickerBuilder() {
            super(AttachDocumentsFragment.class);
        }
    }

    @Override
    public int getPickerType() {
        return this.pickerType;
    }

    /**
     * When the fragment becomes visible, registers the tab listener and links the tabs to the
     * pager. This covers the case where setupTabs ran while the fragment was hidden.
     */
    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        if (z) {
            TabLayout layout = this.tabLayout;
            if (layout != null) {
                layout.addOnTabSelectedListener(this.tabAdapter);
            }
            TabLayout layout2 = this.tabLayout;
            if (layout2 != null) {
                layout2.setupWithViewPager(this.viewPager);
            }
        }
    }

    @Override
    public Observable<VkPaginationList<Document>> loadItems(int i, PaginationHelper helper) {
        // Requests a page at offset i for the current query and owner. The page size is 50 when
        // there is no helper.
        DocumentsRequest request = new DocumentsRequest(getQuery(), getOwnerId(), true, i, helper != null ? helper.getPageSize() : 50);
        AttachDocumentsFragment fragment = this;
        // The same helper is passed on, so mapDocumentsResult can tell whether this is the first
        // page.
        return RxApi.request(request).map(result -> mapDocumentsResult(fragment, helper, result));
    }

    /**
     * Row view for one document. A tap on the action icon opens the document, any other tap counts
     * as an item click, and a selection mark is drawn over the row.
     */
    public static final class DocumentHolder extends DocumentsListAdapter.DocumentViewHolder {
        public final ItemClickListener<Document> listener;
        public final DocumentOpenListener<Document> actionListener;
        public final BaseAttachPickerFragment.SelectionBinder<Document> selectionHelper;

        public DocumentHolder(ViewGroup viewGroup, SelectionState<Document> renderItemProvider, ItemClickListener<? super Document> itemClickListener, DocumentOpenListener<? super Document> actionListener2) {
            // The parent class gets no listeners; this holder keeps its own and handles clicks
            // itself.
            super(viewGroup, null, null);
            this.listener = (ItemClickListener<Document>) itemClickListener;
            this.actionListener = (DocumentOpenListener<Document>) actionListener2;
            // Binds the selection state to the whole row and reports changes through the callback
            // below.
            this.selectionHelper = new BaseAttachPickerFragment.SelectionBinder<>((ViewGroup) itemView, renderItemProvider);
            ImageView actionView = getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(this);
            }
            this.selectionHelper.setOnSelectionChanged(new Function1() {
                // Leaves room for the selection mark on the right of the texts
                public void onSelectionChanged(boolean z) {
                    int margin;
                    if (z) {
                        // A 40dp right margin on the title and subtitle when selected, and none
                        // otherwise. Changing the margin fields directly does not trigger a layout
                        // pass, so requestLayout is called on both views afterwards.
                        margin = Screen.dp(40);
                    } else {
                        margin = 0;
                    }
                    TextView titleView = DocumentHolder.accessTitleView(DocumentHolder.this);
                    ViewGroup.MarginLayoutParams marginLayoutParams = null;
                    ViewGroup.LayoutParams layoutParams;
                    if (titleView != null) {
                        layoutParams = titleView.getLayoutParams();
                    } else {
                        layoutParams = null;
                    }
                    ViewGroup.MarginLayoutParams marginLayoutParams2;
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        marginLayoutParams2 = (ViewGroup.MarginLayoutParams) layoutParams;
                    } else {
                        marginLayoutParams2 = null;
                    }
                    if (marginLayoutParams2 != null) {
                        marginLayoutParams2.rightMargin = margin;
                    }
                    TextView subtitleView = DocumentHolder.accessSubtitleView(DocumentHolder.this);
                    ViewGroup.LayoutParams layoutParams2;
                    if (subtitleView != null) {
                        layoutParams2 = subtitleView.getLayoutParams();
                    } else {
                        layoutParams2 = null;
                    }
                    if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
                        marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams2;
                    }
                    if (marginLayoutParams != null) {
                        marginLayoutParams.rightMargin = margin;
                    }
                    TextView titleView2 = DocumentHolder.accessTitleView(DocumentHolder.this);
                    if (titleView2 != null) {
                        titleView2.requestLayout();
                    }
                    TextView subtitleView2 = DocumentHolder.accessSubtitleView(DocumentHolder.this);
                    if (subtitleView2 != null) {
                        subtitleView2.requestLayout();
                    }
                }

                @Override
                public Object invoke(Object o) {
                    onSelectionChanged((Boolean) o);
                    return Unit.INSTANCE;
                }
            });
        }

        /**
         * Static accessors that the anonymous callback uses to reach the holder's text views.
         */
        public static final TextView accessSubtitleView(DocumentHolder holder) {
            return holder.getSubtitleView();
        }

        public static final TextView accessTitleView(DocumentHolder holder) {
            return holder.getTitleView();
        }

        /**
         * Binds the base row first, then the selection mark, then resets the background, so each
         * rebinding of a recycled row shows the new document's state.
         */
        @Override
        public void bind(Document document) {
            super.bind(document);
            this.selectionHelper.bind(document);
            ViewUtils.setBackgroundAttr(itemView, R.attr.background_content);
        }

        /**
         * Taps on the action icon go to the open listener. Any other tap goes to the click
         * listener with the row position, but only once a document is bound.
         */
        @Override
        public void onClick(View view) {
            Integer id;
            if (view != null) {
                id = view.getId();
            } else {
                id = null;
            }
            int actionId = R.id.attach_document_action;
            if (id == null || id.intValue() != actionId) {
                ItemClickListener<Document> itemClickListener = this.listener;
                if (itemClickListener != null) {
                    Document document = item;
                    if (document == null) {
                        return;
                    }
                    itemClickListener.onItemClick(document, getItemPosition());
                }
            } else {
                DocumentOpenListener<Document> openListener = this.actionListener;
                if (openListener != null) {
                    openListener.onItemOpen(item);
                }
            }
        }

        /**
         * Long clicks are never consumed.
         */
        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
