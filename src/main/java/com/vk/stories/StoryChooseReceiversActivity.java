/*
 * Lets the user choose where a captured story, photo or video goes: their own story, a community
 * as author, and message receivers from a searchable, paginated list. onCreate reads the intent
 * extras and builds the list, with the activity as its own Paginator data provider (loadFirstPage
 * and loadPage feed onPageRequested). It then loads the user's groups into a horizontal author
 * picker. Selection state is held in selectedIds, myStorySelected and selectedOwner, and each
 * change is pushed through updateSendButton. The send button routes through onSendClicked to one
 * of three send paths, and onDestroy disposes the group, page and search subscriptions.
 */
package com.vk.stories;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.cameraui.entities.CameraPhotoParameters;
import com.vk.cameraui.entities.CameraVideoParameters;
import com.vk.media.entities.StoryMultiData;
import com.vk.core.extensions.DisposableUtils;
import com.vk.core.extensions.StatusBarExtensions;
import com.vk.core.ui.themes.ThemeChangeListener;
import com.vk.core.ui.themes.ThemeUtils;
import com.vk.core.util.ContextUtils;
import com.vk.core.util.KeyboardUtils;
import com.vk.core.util.Screen;
import com.vk.dto.group.Group;
import com.vk.dto.stories.model.CommonUploadParams;
import com.vk.dto.stories.model.StoryEntryExtended;
import com.vk.dto.stories.model.StoryOwner;
import com.vk.extensions.ActivityExtensions;
import com.vk.extensions.TextViewExtensions;
import com.vk.extensions.ViewExtensions;
import com.vk.extensions.toolbar.ToolbarExtensions;
import com.vk.hints.tooltips.HintTooltip;
import com.vk.im.R;
import com.vk.im.engine.ImEngine;
import com.vk.im.engine.commands.contacts.ContactsUpdateCmd;
import com.vk.im.engine.models.camera.CameraState;
import com.vk.im.engine.models.camera.StoryParams;
import com.vk.im.engine.utils.AttachConverter;
import com.vk.im.ui.bridges.CameraBridge;
import com.vk.im.ui.bridges.ImBridges;
import com.vk.im.ui.camera.CameraStateHolder;
import com.vk.imageloader.view.VKImageView;
import com.vk.imageloader.view.VKImageViewLoadingKt;
import com.vk.lists.AbstractPaginatedView;
import com.vk.lists.ListDataAdapter;
import com.vk.lists.Paginator;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.log.L;
import com.vk.stories.holders.StoryReceiverHolder;
import com.vk.stories.owners.StoryOwnerAdapter;
import com.vk.stories.owners.StoryOwnerGroupsLoader;
import com.vk.stories.owners.StoryOwnerItem;
import com.vk.stories.receivers.StoryReceiver;
import com.vk.stories.util.StoryReceiversLoader;
import com.syvitix.android.VKActivity;
import com.syvitix.android.data.Analytics;
import com.syvitix.android.data.Groups;
import com.syvitix.android.im.AttachSender;
import com.syvitix.android.ui.SearchMenuHelper;
import com.syvitix.android.utils.ApiLevels;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function3;

import org.json.JSONArray;

import shared.ListItem;
import xsna.CollectionUtils;
import xsna.ToastUtils;

public class StoryChooseReceiversActivity extends VKActivity
		implements ThemeChangeListener, Paginator.DataProvider<List<StoryReceiver>> {

	private static final String TAG = "StoryChooseReceiversActivity";
	/**
	 * Intent extra keys read in onCreate; returnStoryResult also hands the story back to the
	 * caller under EXTRA_STORY.
	 */
	private static final String EXTRA_INSTANT = "instant";
	private static final String EXTRA_TARGET_ME = "target_me";
	private static final String EXTRA_STORY = "story";
	private static final String EXTRA_CAMERA_VIDEO = "camera_video";
	private static final String EXTRA_CAMERA_PHOTO = "camera_photo";
	private static final String EXTRA_SHOW_SENDING_MESSAGE = "show_sending_message";
	/**
	 * The header sits at adapter position 0, so the receiver at position p is items[p - 1].
	 */
	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_RECEIVER = 1;
	// Upper bound of message receivers when sending a camera capture
	private static final int MAX_CAMERA_RECEIVERS = 15;

	/**
	 * Negation of the upload owner id, so an upload owned by 5 gives -5, and onCreate then looks
	 * up group 5. A nonzero value fixes the owner: search is disabled, loadPage returns an empty
	 * list and groups are not loaded.
	 */
	private int ownerId = 0;
	private boolean targetMe = false;
	private StoryMultiData storyData;
	private StoryReceiversLoader receiversLoader;
	private ImEngine imEngine;
	private ReceiversAdapter adapter;
	/**
	 * Ids of checked message receivers. The loader reads this same set through getSelectedIds, and
	 * ArraySet makes repeated adds of one id count once.
	 */
	private final Set<Integer> selectedIds = new ArraySet<>();
	/**
	 * Whether the upload also goes to the author's own story; it counts as one send target in
	 * getSendCount.
	 */
	private boolean myStorySelected = true;
	private RecyclerPaginatedView receiversList;
	private CameraVideoParameters videoParams;
	private CameraPhotoParameters photoParams;
	private boolean showSendingMessage = false;
	private Toolbar toolbar;
	private View headerView;
	private VKImageView authorPhoto;
	private TextView authorTitle;
	private TextView authorSubtitle;
	private CheckBox authorCheckBox;
	private View authorLayout;
	private TextView sendButton;
	private TextView counterText;
	private FrameLayout sendContainer;
	private TextView emptyText;
	private TextView sendWithMessageText;
	private View authorPickerLayout;
	private StoryOwnerAdapter authorAdapter;
	/**
	 * Author of the upload: the current user unless onCreate resolves a group from ownerId or the
	 * user picks one in the author picker.
	 */
	private StoryOwnerItem selectedOwner;
	private View selectedAuthorLayout;
	private TextView selectedAuthorText;
	private View arrowView;
	private SearchMenuHelper searchHelper;
	private MenuItem searchMenuItem;
	/**
	 * Stays null until the group loader delivers a list, which excludes the parent story's
	 * community.
	 */
	private List<Group> groups;
	private CommonUploadParams uploadParams;
	/**
	 * Subscription for the page in flight; disposed before each new page and whenever the header
	 * content is rebuilt.
	 */
	private Disposable loadDisposable;
	private Disposable groupsDisposable;
	private Disposable searchDisposable;
	private PublishSubject<String> searchSubject;
	/**
	 * Snapshot of the last delivered page, put back into the adapter when the header switches from
	 * a community author to a personal one.
	 */
	private List<StoryReceiver> loadedReceivers;
	private Paginator paginator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so that views inflated afterwards use it.
		setTheme(ThemeUtils.isLightTheme()
				? R.style.StoryViewActivityTheme
				: R.style.StoryViewActivityThemeDark);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		storyData = intent.getParcelableExtra(EXTRA_STORY);
		videoParams = intent.getParcelableExtra(EXTRA_CAMERA_VIDEO);
		photoParams = intent.getParcelableExtra(EXTRA_CAMERA_PHOTO);
		showSendingMessage = intent.getBooleanExtra(EXTRA_SHOW_SENDING_MESSAGE, false);
		if (storyData != null) {
			uploadParams = storyData.getCommonUploadParams();
			// A zero owner id leaves ownerId at 0, meaning the author is free to choose.
			if (storyData.getCommonUploadParams().getOwnerId() != 0) {
				ownerId = -uploadParams.getOwnerId();
			}
		}
		targetMe = intent.getBooleanExtra(EXTRA_TARGET_ME, false);
		// In camera-to-messages mode the own-story option starts unchecked; otherwise it starts
		// checked.
		myStorySelected = !targetMe;
		selectedOwner = StoryOwnerItem.Companion.forCurrentUser(true);

		if (ownerId < 0) {
			Group group = Groups.getById(-ownerId);
			if (group != null) {
				selectedOwner = StoryOwnerItem.Companion.forGroup(group, true);
			}
		}

		// Instant mode sends with the defaults set above and closes without waiting for a choice.
		if (intent.getBooleanExtra(EXTRA_INSTANT, false)) {
			sendStory();
			finish();
		}

		setContentView(R.layout.activity_story_share_share_user);

		KeyboardUtils.prepareWindow(getWindow());

		imEngine = ImEngine.getInstance();
		// Passing a method reference lets the loader read the live selection at load time rather
		// than a copy.
		receiversLoader = new StoryReceiversLoader(imEngine, this::getSelectedIds);
		adapter = new ReceiversAdapter();

		receiversList = findViewById(R.id.list);
		receiversList.buildLayout(AbstractPaginatedView.LayoutType.LINEAR).build();
		receiversList.setAdapter(adapter);
		RecyclerView recyclerView = receiversList.getRecyclerView();
		recyclerView.setClipToPadding(false);
		// Hides the keyboard as soon as the user starts dragging the list.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					KeyboardUtils.hideKeyboard(StoryChooseReceiversActivity.this);
				}
			}
		});
		// Automatic reload on start is off; loadGroups requests the first page after the header
		// content is set.
		paginator = Paginator.attach(Paginator.createBuilder(this).setReloadOnStart(false), receiversList);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(ThemeUtils.getTintedDrawable(R.drawable.ic_back_outline_28, R.attr.header_tint_alternate));
		// Closes the author picker if it is open; otherwise logs a go_back event and leaves.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (authorPickerLayout.getVisibility() == View.VISIBLE) {
					hideAuthorPicker();
				} else {
					logSendAnalytics(true);
					finish();
				}
			}
		});
		if (ApiLevels.hasLollipop()) {
			toolbar.setElevation(0.0f);
		}

		searchSubject = PublishSubject.create();
		searchHelper = new SearchMenuHelper(this, new SearchMenuHelper.QueryListener() {
			@Override
			public void onQuerySubmit(String query) {

			}

			@Override
			public void onQueryChange(String query) {
				searchSubject.onNext(query);
			}

			@Override
			public void onQueryAction(String query) {

			}
		});
		// Each query change is emitted, but a reload happens only after 300 ms without typing, on
		// the main thread. The reload ends in loadPage, which reads the query from searchHelper
		// rather than from the emitted value.
		searchDisposable = searchSubject
				.debounce(300, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String query) throws Exception {
						paginator.reload();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable t) throws Exception {
						L.d(t);
					}
				});
		Menu menu = toolbar.getMenu();
		searchHelper.setupMenu(menu, getMenuInflater());
		searchHelper.setExpandedByDefault(false);
		// Search is offered only when the owner is not fixed, matching loadPage, which returns
		// nothing for a fixed owner.
		searchHelper.setSearchEnabled(ownerId == 0);
		// While search is open, the author selector is hidden but keeps its space (INVISIBLE), and
		// only when groups can be shown.
		searchHelper.setSearchToggleListener(new SearchMenuHelper.SearchToggleListener() {
			@Override
			public void onSearchToggle(boolean open) {
				if (canShowGroups()) {
					selectedAuthorLayout.setVisibility(open
							? View.INVISIBLE
							: View.VISIBLE);
				}
			}
		});
		searchMenuItem = menu.findItem(R.id.search);

		// Inflated once with no parent; HeaderHolder reuses this single view for position 0.
		headerView = getThemedInflater().inflate(R.layout.layout_my_story_header, null);
		bindParentStoryInfo();

		authorLayout = headerView.findViewById(R.id.story_upload_author_layout);
		// Tapping the row flips the flag and sets the checkbox, whose listener stores the same
		// value again and refreshes the button.
		authorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myStorySelected = !myStorySelected;
				authorCheckBox.setChecked(myStorySelected);
				updateSendButton();
			}
		});
		authorCheckBox = headerView.findViewById(R.id.check);
		authorCheckBox.setChecked(true);
		authorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				myStorySelected = isChecked;
				updateSendButton();
			}
		});
		emptyText = headerView.findViewById(R.id.tv_empty);
		sendWithMessageText = headerView.findViewById(R.id.tv_send_with_message);

		authorPhoto = headerView.findViewById(R.id.author_photo);
		authorTitle = headerView.findViewById(R.id.author_title);
		authorSubtitle = headerView.findViewById(R.id.author_subtitle);

		sendButton = findViewById(R.id.btn_send);
		counterText = findViewById(R.id.tv_counter);

		sendContainer = findViewById(R.id.fl_send);
		ViewExtensions.setDebouncedClickListener(sendContainer, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendClicked();
			}
		});

		// Order matters: the picker views and adapter must exist before bindAuthorList and
		// updateAuthorHeaderContent touch them, and loadGroups reloads the list only after the
		// header state is settled.
		setupAuthorPicker();
		bindAuthorList();
		updateAuthorHeaderContent();
		updateSendButton();
		loadGroups();

		ActivityExtensions.setupSystemUi(this);
		// Below API 23, a fixed blue is used unless the alternate theme is active; otherwise the
		// header background color comes from the theme.
		StatusBarExtensions.setStatusBarColor(this,
				Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !ThemeUtils.isAlternateTheme()
						? getResources().getColor(R.color.blue_400)
						: ThemeUtils.resolveColor(R.attr.header_alternate_background));
		ToolbarExtensions.applyStyle(toolbar);

		ThemeUtils.applyActivityTheme(this);
		defaultStatusBarEnabled = false;
	}

	@NonNull
	private Set<Integer> getSelectedIds() {
		return selectedIds;
	}

	@NonNull
	@Override
	public Observable<List<StoryReceiver>> loadFirstPage(@NonNull Paginator paginator, boolean refresh) {
		if (refresh) {
			receiversLoader.reset();
		}
		return loadPage(0, paginator);
	}

	@NonNull
	@Override
	public Observable<List<StoryReceiver>> loadPage(int offset, @NonNull Paginator paginator) {
		// Disposing the previous page subscription keeps an older response from overwriting newer
		// results.
		DisposableUtils.dispose(loadDisposable);
		if (ownerId != 0) {
			return Observable.just(Collections.<StoryReceiver>emptyList());
		}
		return receiversLoader.load(searchHelper.getQuery(), offset, paginator);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		recreate();
	}

	@Override
	public void onPageRequested(@NonNull Observable<List<StoryReceiver>> observable,
	                      final boolean isReset,
	                      @NonNull Paginator paginator) {
		// On success the delivered list replaces the adapter items instead of appending to them,
		// and a copy is kept for loadedReceivers. An empty result sets the header's empty text to
		// "nothing found". On error the list is cleared, and a toast appears only when the request
		// was a reset.
		loadDisposable = observable
				.subscribe(new Consumer<List<StoryReceiver>>() {
					@Override
					public void accept(List<StoryReceiver> receivers) throws Exception {
						adapter.setItems(receivers);
						loadedReceivers = new ArrayList<>(adapter.getItems());
						if (adapter.getReceiverItemCount() == 0) {
							emptyText.setText(R.string.nothing_found);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable t) throws Exception {
						L.d(t);
						adapter.clear();
						loadedReceivers = null;

						KeyboardUtils.hideKeyboard(StoryChooseReceiversActivity.this);
						if (isReset) {
							ToastUtils.show(R.string.err_text);
						}
					}
				});
	}

	/**
	 * Routing: targetMe sends the capture as messages, upload params start a story upload, and
	 * otherwise the story is returned to the caller unchanged.
	 */
	private void onSendClicked() {
		if (!canSend()) {
			return;
		}
		if (targetMe) {
			sendCameraCapture();
		} else if (uploadParams != null) {
			sendStory();
		} else {
			returnStoryResult();
		}
	}

	/**
	 * Applies the selection to the upload when there is one, then builds attachments with priority
	 * story, then photo, then video. They are sent to every id in selectedIds with empty text, and
	 * the screen closes with RESULT_OK.
	 */
	private void sendCameraCapture() {
		if (uploadParams != null) {
			applySelectionToUpload();
		}

		CameraBridge imUi = ImBridges.get().camera();
		List attaches = new ArrayList<>();
		if (storyData != null) {
			CameraStateHolder.set(CameraState.STORY);
			// A null list of captures leaves the attachment list empty, and the send still
			// happens.
			List<StoryParams> captures = imUi.getStoryParams(getIntent());
			if (captures != null) {
				for (StoryParams capture : captures) {
					attaches.add(AttachConverter.INSTANCE.fromStory(capture));
				}
			}
		} else if (photoParams != null) {
			CameraStateHolder.set(CameraState.PHOTO);
			attaches.add(AttachConverter.INSTANCE.fromPhoto(imUi.getPhoto(getIntent())));
		} else if (videoParams != null) {
			CameraStateHolder.set(CameraState.VIDEO);
			attaches.add(AttachConverter.INSTANCE.fromVideo(imUi.getVideo(getIntent())));
		}
		AttachSender.INSTANCE.send(
				TAG,
				"",
				attaches,
				selectedIds,
				"camera");

		setResult(RESULT_OK);
		finish();
	}

	private void sendStory() {
		// This method is also reached from instant mode, so the guard is repeated here rather than
		// relying on onSendClicked.
		if (uploadParams == null || !canSend()) {
			return;
		}
		applySelectionToUpload();
		if (storyData != null) {
			StoriesController.startUpload(storyData);
			// Contacts are refreshed only when the user posts as themselves and chose at least one
			// receiver.
			if (!selectedIds.isEmpty() && selectedOwner.isCurrentUser()) {
				imEngine.submit(new ContactsUpdateCmd(new ArrayList<>(selectedIds)));
			}
			if (showSendingMessage) {
				ToastUtils.show(R.string.story_is_sending);
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * A personal author sends to every selected id, so {7, 9} gives receivers [7, 9]. A community
	 * author always gets an empty receiver list. The owner id is written only when the upload has
	 * none yet, and the send analytics event is logged last.
	 */
	private void applySelectionToUpload() {
		ArrayList<Integer> friendIds;
		if (!selectedOwner.isCommunity()) {
			friendIds = new ArrayList<>(selectedIds.size());
			friendIds.addAll(selectedIds);
		} else {
			friendIds = new ArrayList<>();
		}
		uploadParams.setAddToMyStory(myStorySelected);
		uploadParams.setReceiverIds(friendIds);
		if (uploadParams.getOwnerId() == 0) {
			uploadParams.setOwnerId(selectedOwner.getOwnerId());
		}
		logSendAnalytics(false);
	}

	private void returnStoryResult() {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_STORY, storyData);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void setupAuthorPicker() {
		authorPickerLayout = findViewById(R.id.author_picker_layout);
		selectedAuthorText = findViewById(R.id.selected_author);
		// Returning false lets the touch continue to the views below after the picker starts
		// closing.
		findViewById(R.id.touch_detector).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideAuthorPicker();
				return false;
			}
		});
		arrowView = findViewById(R.id.arrow);
		selectedAuthorLayout = findViewById(R.id.selected_author_layout);
		ViewExtensions.setDebouncedClickListener(selectedAuthorLayout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAuthorPicker();
			}
		});
		RecyclerView recyclerView = findViewById(R.id.author_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		authorAdapter = new StoryOwnerAdapter(new kotlin.jvm.functions.Function1<StoryOwnerItem, kotlin.Unit>() {
			@Override
			public kotlin.Unit invoke(StoryOwnerItem owner) {
				onAuthorSelected(owner);
				return null;
			}
		});
		recyclerView.setAdapter(authorAdapter);
	}

	/**
	 * The parent-story block is shown only when the upload has a parent story. Its subtitle
	 * depends on the owner type; any type not listed leaves it empty.
	 */
	private void bindParentStoryInfo() {
		headerView.findViewById(R.id.ll_parent).setVisibility(hasParentStory() ? View.VISIBLE : View.GONE);
		if (hasParentStory() && uploadParams != null) {
			StoryOwner parentOwner = uploadParams.getParentStory().getOwner();
			VKImageView parentImage = headerView.findViewById(R.id.parent_photo);
			VKImageViewLoadingKt.load(parentImage, parentOwner.getPhoto());

			String parentTitle = getParentStoryTitle(true);
			String parentSubtitle = "";
			switch (parentOwner.getType()) {
				case User:
					parentSubtitle = parentOwner.isFemale()
							? getResources().getString(R.string.stories_user_female_parent_story_desc, StoryOwnerNames.INSTANCE.displayName(parentOwner))
							: getResources().getString(R.string.stories_user_male_parent_story_desc, StoryOwnerNames.INSTANCE.displayName(parentOwner));
					break;

				case Community:
					parentSubtitle = getResources()
							.getString(R.string.stories_community_parent_story_desc);
					break;

				case Promo:
					parentSubtitle = getResources()
							.getString(R.string.stories_promo_parent_story_desc);
					break;
			}

			TextView parentTitleView = headerView.findViewById(R.id.parent_title);
			TextView parentSubtitleView = headerView.findViewById(R.id.parent_subtitle);

			parentTitleView.setText(parentTitle);
			parentSubtitleView.setText(parentSubtitle);
		}
	}

	/**
	 * When nothing is selected the container is only dimmed to 0.4 alpha, not disabled; a tap
	 * still reaches onSendClicked, which rechecks canSend.
	 */
	private void updateSendButton() {
		if (canSend()) {
			TextViewExtensions.setTextColorAttr(sendButton, R.attr.button_primary_foreground);
			counterText.setText(Integer.toString(getSendCount()));
			counterText.setVisibility(View.VISIBLE);
			sendContainer.setAlpha(1f);
		} else {
			sendContainer.setAlpha(0.4f);
			counterText.setVisibility(View.GONE);
		}
	}

	@NonNull
	private String getParentStoryTitle(boolean nominative) {
		String parentTitle = "";
		if (uploadParams != null && uploadParams.hasParentStory()) {
			StoryOwner parentOwner = uploadParams.getParentStory().getOwner();
			switch (parentOwner.getType()) {
				case User:
					parentTitle = getResources()
							.getString(
									R.string.stories_user_parent_story_title,
									nominative
											? StoryOwnerNames.INSTANCE.nominativeName(parentOwner)
											: StoryOwnerNames.INSTANCE.obliqueName(parentOwner));
					break;

				case Community:
					parentTitle = getResources()
							.getString(
									R.string.stories_community_parent_story_title,
									nominative
											? parentOwner.getNameNominative()
											: parentOwner.getNameOblique());
					break;

				case Promo:
					parentTitle = getResources().getString(R.string.stories_promo_parent_story_title);
					break;

			}
		}
		return parentTitle;
	}

	/**
	 * Only a different owner changes state. The loop clears the old selected flag and marks the
	 * equal item, notifying each changed row. Choosing an author re-checks the own-story option. A
	 * community author locks the author row unless there is a parent story, and hides search and
	 * swipe-to-refresh. The picker closes in every case.
	 */
	private void onAuthorSelected(StoryOwnerItem owner) {
		if (!selectedOwner.equals(owner)) {
			selectedOwner = owner;
			for (int i = 0; i < authorAdapter.itemsCount(); i++) {
				ListItem item = authorAdapter.itemAt(i);
				if (item instanceof StoryOwnerItem) {
					StoryOwnerItem storyOwnerItem = (StoryOwnerItem) item;
					if (storyOwnerItem.isSelected()) {
						storyOwnerItem.setSelected(false);
						authorAdapter.notifyItemChanged(i);
					}
					if (storyOwnerItem.equals(selectedOwner)) {
						owner.setSelected(true);
						authorAdapter.notifyItemChanged(i);
					}
				}
			}
			myStorySelected = true;
			selectedAuthorText.setText(selectedOwner.getTitle());
			authorCheckBox.setChecked(true);
			authorLayout.setClickable(!selectedOwner.isCommunity() || hasParentStory());
			authorLayout.setFocusable(!selectedOwner.isCommunity() || hasParentStory());

			searchMenuItem.setVisible(!selectedOwner.isCommunity());
			receiversList.setSwipeRefreshEnabled(!selectedOwner.isCommunity());

			updateAuthorHeaderContent();
			updateSendButton();
		}
		if (authorPickerLayout.getVisibility() == View.VISIBLE) {
			hideAuthorPicker();
		}
	}

	/**
	 * With groups available, the picker lists the current user first (owner id 0) and then each
	 * group. A group is marked selected when the owner id equals minus its id, so group 42 matches
	 * owner id -42. Without groups, the toolbar shows a title and tapping it scrolls the list to
	 * the top.
	 */
	private void bindAuthorList() {
		if (canShowGroups() && groups != null && !groups.isEmpty()) {
			selectedAuthorLayout.setVisibility(View.VISIBLE);
			selectedAuthorText.setText(selectedOwner.getTitle());

			toolbar.setTitle("");
			toolbar.setOnClickListener(null);

			List<ListItem> owners = new ArrayList<>();
			owners.add(StoryOwnerItem.Companion.forCurrentUser(selectedOwner.getOwnerId() == 0));
			for (Group group : groups) {
				owners.add(StoryOwnerItem.Companion.forGroup(group, selectedOwner.getOwnerId() == -group.id.getValue()));
			}
			authorAdapter.setItems(owners);
			authorAdapter.notifyDataSetChanged();

			showPublishGroupsHint();
		} else {
			selectedAuthorLayout.setVisibility(View.INVISIBLE);
			toolbar.setTitle(uploadParams != null
					? R.string.story_sending
					: vigo.sdk.R.string.send);
			toolbar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (receiversList != null) {
						receiversList.getRecyclerView().scrollToPosition(0);
					}
				}
			});
		}
	}

	/**
	 * Cancels any page load first, because the adapter items are replaced directly below.
	 */
	private void updateAuthorHeaderContent() {
		DisposableUtils.dispose(loadDisposable);
		if (uploadParams != null && !targetMe) {
			VKImageViewLoadingKt.load(authorPhoto, selectedOwner.getPhotoUrl());
			if (!selectedOwner.isCommunity()) {
				// More than one story in the data switches the header to the plural wording.
				if (storyData != null && storyData.getStories().size() > 1) {
					authorTitle.setText(R.string.my_stories);
					authorSubtitle.setText(R.string.my_stories_desc);
				} else {
					authorTitle.setText(R.string.my_story);
					authorSubtitle.setText(R.string.my_story_desc);
				}
				authorCheckBox.setEnabled(true);

				if (loadedReceivers != null) {
					adapter.setItems(loadedReceivers);
				}
			} else {
				authorTitle.setText(R.string.group_story);
				authorSubtitle.setText(R.string.group_story_desc);
				authorCheckBox.setEnabled(hasParentStory());

				// Community stories have no message receivers, so the list is emptied;
				// loadedReceivers still holds the snapshot for switching back.
				adapter.setItems(Collections.<StoryReceiver>emptyList());
			}
		} else {
			// The camera-to-messages and return-to-caller modes hide the author, parent story and
			// send-label rows.
			authorLayout.setVisibility(View.GONE);
			headerView.findViewById(R.id.ll_parent).setVisibility(View.GONE);
			headerView.findViewById(R.id.send_text).setVisibility(View.GONE);

			if (loadedReceivers != null) {
				adapter.setItems(loadedReceivers);
			}
		}
	}

	/**
	 * Groups are offered only when some are loaded, the owner is not fixed and there is an upload
	 * to attribute.
	 */
	private boolean canShowGroups() {
		return CollectionUtils.isNotEmpty(groups)
				&& ownerId == 0
				&& uploadParams != null;
	}

	private void toggleAuthorPicker() {
		if (authorPickerLayout.getVisibility() == View.VISIBLE) {
			hideAuthorPicker();
		} else {
			showAuthorPicker();
		}
	}

	/**
	 * Starts the picker one full height above its place and slides it down over 300 ms. The arrow
	 * flips and search stays hidden while the picker is open.
	 */
	private void showAuthorPicker() {
		authorPickerLayout.setVisibility(View.VISIBLE);
		authorPickerLayout.setTranslationY(-1 * authorPickerLayout.getHeight());
		authorPickerLayout.animate()
				.translationY(0f)
				.setDuration(300)
				.setInterpolator(new LinearOutSlowInInterpolator())
				.setListener(new AnimatorListenerAdapter() {
				}).start();
		arrowView.animate().rotation(-180)
				.setDuration(300)
				.start();
		searchMenuItem.setVisible(false);
	}

	/**
	 * The picker stays VISIBLE until the slide-up animation ends. Visibility checks during that
	 * window still treat it as open, and search returns only for a personal author.
	 */
	private void hideAuthorPicker() {
		authorPickerLayout.animate()
				.translationY(-1 * authorPickerLayout.getHeight())
				.setDuration(300)
				.setInterpolator(new FastOutLinearInInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						authorPickerLayout.setVisibility(View.INVISIBLE);
						searchMenuItem.setVisible(!selectedOwner.isCommunity());
					}
				}).start();
		arrowView.animate().rotation(0)
				.setDuration(300)
				.start();
	}

	/**
	 * Groups are fetched only once: only while none are loaded, and never for a fixed owner. A
	 * null list leaves groups null, so bindAuthorList falls back to the title layout.
	 */
	private void loadGroups() {
		updateAuthorHeaderContent();
		paginator.reload();
		if (groups == null && ownerId == 0) {
			groupsDisposable = StoryOwnerGroupsLoader.INSTANCE.load()
					.subscribe(new Consumer<List<Group>>() {
						@Override
						public void accept(@Nullable List<Group> groupList) throws Exception {
							if (groupList != null) {
								groups = new ArrayList<>(groupList.size());
								StoryEntryExtended entryExtended = uploadParams != null
										? uploadParams.getParentStory()
										: null;
								// The community that owns the parent story is not offered as an author
								for (Group group : groupList) {
									if (entryExtended == null
											|| entryExtended.getOwner().group == null
											|| !group.id.equals(entryExtended.getOwner().group.id)) {
										groups.add(group);
									}
								}
							}
							bindAuthorList();
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable t) throws Exception {
							L.d(t);
						}
					});
		}
	}

	/**
	 * Delayed 300 ms so the selector has its final position. The anchor rect is shifted 10 dp
	 * down, and tapping the tooltip opens the picker.
	 */
	private void showPublishGroupsHint() {
		selectedAuthorText.postDelayed(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				selectedAuthorText.getGlobalVisibleRect(rect);
				rect.offset(0, Screen.dp(10));
				new HintTooltip("stories:publish_groups", rect)
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showAuthorPicker();
							}
						})
						.show(StoryChooseReceiversActivity.this);

			}
		}, 300);
	}

	@Override
	public void onBackPressed() {
		if (authorPickerLayout.getVisibility() == View.VISIBLE) {
			hideAuthorPicker();
		} else if (!selectedIds.isEmpty()) {
			selectedIds.clear();
			// Rebinding every row resets the checkboxes, because onBindViewHolder reads
			// selectedIds.
			RecyclerView.Adapter adapter = receiversList.getRecyclerView().getAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			updateSendButton();
		} else {
			logSendAnalytics(true);
			super.onBackPressed();
		}
	}

	@Override
	protected boolean supportsThemeChange() {
		return true;
	}

	@Override
	protected void onDestroy() {
		// All three subscriptions reference this activity's views, so they are disposed before the
		// activity is torn down.
		DisposableUtils.dispose(groupsDisposable);
		DisposableUtils.dispose(loadDisposable);
		DisposableUtils.dispose(searchDisposable);
		super.onDestroy();
	}

	/**
	 * Counts receivers (zero for a community author), plus one for the own story when uploading,
	 * plus one for a parent story. Examples: a personal author with 3 receivers and own story
	 * checked gives 3 + 1 + 0 = 4; a community author with own story unchecked and a parent story
	 * gives 0 + 0 + 1 = 1.
	 */
	private int getSendCount() {
		return (selectedOwner.isCommunity() ? 0 : selectedIds.size())
				+ (uploadParams != null && myStorySelected ? 1 : 0)
				+ (hasParentStory() ? 1 : 0);
	}

	private boolean canSend() {
		return getSendCount() > 0;
	}

	private boolean hasParentStory() {
		return uploadParams != null && uploadParams.hasParentStory();
	}

	/**
	 * The action is go_back or send. The facts list the own story and message sending when
	 * present, and type is "photo" only with photo parameters, so stories are logged as "video".
	 */
	private void logSendAnalytics(boolean onlyExit) {
		Analytics.Event builder = Analytics.newEvent("stories_send_screen");
		if (onlyExit) {
			builder.put("action", "go_back");
		} else {
			builder.put("action", "send");
		}
		JSONArray factsJson = new JSONArray();
		if (myStorySelected) {
			factsJson.put("my_story");
		}
		if (!selectedIds.isEmpty()) {
			factsJson.put("send_via_message");
		}
		if (photoParams != null) {
			builder.put("type", "photo");
		} else {
			builder.put("type", "video");
		}
		builder.put("action_facts", factsJson);
		builder.put("recipients_count", selectedIds.size());
		builder.send();
	}

	/**
	 * Wraps the shared header view. Its hint texts depend on the current author and on whether the
	 * receiver list is empty.
	 */
	private class HeaderHolder extends RecyclerView.ViewHolder {

		HeaderHolder() {
			super(headerView);
		}

		public void updateEmptyState(boolean empty) {
			// A community author has no receivers, so both the send-with-message hint and the
			// empty text stay hidden.
			if (!selectedOwner.isCommunity()) {
				if (empty) {
					sendWithMessageText.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
				} else {
					sendWithMessageText.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.GONE);
				}
			} else {
				sendWithMessageText.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Receiver list with a header at position 0. Stable ids are on, so each receiver id must be
	 * distinct.
	 */
	private class ReceiversAdapter extends ListDataAdapter<StoryReceiver, RecyclerView.ViewHolder> {

		ReceiversAdapter() {
			setHasStableIds(true);
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0
					? VIEW_TYPE_HEADER
					: VIEW_TYPE_RECEIVER;
		}

		@Override
		public int getItemCount() {
			return getReceiverItemCount() + 1;
		}

		@Override
		public long getItemId(int position) {
			// The header always takes id 0, and each receiver uses its own id.
			if (position == 0) {
				return 0;
			}
			return items.get(position - 1).getId();
		}

		private int getReceiverItemCount() {
			return items.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
			if (viewType == VIEW_TYPE_HEADER) {
				return new HeaderHolder();
			} else {
				return new StoryReceiverHolder(parent, new Function3<Integer, Boolean, Integer, Void>() {
					@Override
					public Void invoke(Integer adapterPosition, Boolean checked, Integer id) {
						onReceiverToggled(adapterPosition, checked, id);
						return null;
					}
				});
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The checked state is recomputed from selectedIds on every bind, so recycled rows
			// never keep a stale checkbox.
			if (holder instanceof StoryReceiverHolder) {
				StoryReceiver receiver = items.get(position - 1);
				receiver.setChecked(selectedIds.contains(receiver.getId()));
				((StoryReceiverHolder) holder).bind(receiver);
			} else if (holder instanceof HeaderHolder) {
				((HeaderHolder) holder).updateEmptyState(items.getList().isEmpty());
			}
		}

		/**
		 * Adds or removes the id only when the checkbox and the set disagree. In
		 * camera-to-messages mode with 15 already selected, checking a sixteenth shows a toast and
		 * rebinds the row to undo the check. A toggle that already matches the set skips the
		 * button update.
		 */
		private void onReceiverToggled(int adapterPosition, boolean checked, int id) {
			boolean updateSendButton = true;
			boolean selected = selectedIds.contains(id);
			if (checked && !selected) {
				if (targetMe && selectedIds.size() >= MAX_CAMERA_RECEIVERS) {
					ContextUtils.showToast(getBaseContext(), R.string.vkim_media_max_receivers);
					notifyItemChanged(adapterPosition);
				} else {
					selectedIds.add(id);
				}
			} else if (!checked && selected) {
				selectedIds.remove(id);
			} else {
				updateSendButton = false;
			}
			if (updateSendButton) {
				updateSendButton();
			}
		}
	}
}
