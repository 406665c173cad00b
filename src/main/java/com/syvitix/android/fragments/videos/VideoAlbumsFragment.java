/*
 * Loads an owner's video albums page by page into a grid, where tapping one opens it or, in select
 * mode, opens it for a pick that is passed back. Edit rights come from AlbumPermissions or from
 * managing the owning group. Edits return with request code 103 and replace the matching item, and
 * deletions drop the item after the server request finishes. One receiver, registered on two
 * channels in onCreate and unregistered from both in onDestroy, refreshes on a matching reload
 * broadcast or inserts a newly created album at the top.
 */
package com.syvitix.android.fragments.videos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.core.util.Screen;
import com.vk.dto.common.ImageSize;
import com.vk.dto.common.VideoAlbum;
import com.vk.dto.common.data.VKList;
import com.vk.dto.common.id.UserId;
import com.vk.dto.group.Group;
import com.vk.imageloader.ImageScreenSize;
import com.vk.imageloader.view.VKImageView;
import com.vk.imageloader.view.VKImageViewLoadingKt;
import com.vk.im.R;
import com.syvitix.android.data.PrivacyRules;
import com.syvitix.android.fragments.base.GridFragment;

import java.util.Objects;

import xsna.ToastUtils;
import xsna.VkHostProvider;
import common.TimeFormatter;
import xsna.VideoAlbumsRequest;
import xsna.DeleteAlbumRequest;
import xsna.AppContext;
import xsna.BaseVideoViewHolder;
import xsna.SimpleRequestCallback;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import xsna.TextFormatter;
import bridges.AlbumPermissions;
import xsna.Dialogs;
import xsna.RequestCallback;
import shared.UserIds;
import com.syvitix.android.data.Groups;
import xsna.AlbumIntents;
import xsna.OverflowMenu;
import xsna.DensityUtils;

public class VideoAlbumsFragment extends GridFragment<VideoAlbum> {
	public UserId ownerId = UserId.DEFAULT;
	/**
	 * canEdit is computed once in onCreate and only decides whether each card shows its menu
	 * button.
	 */
	public boolean selectMode, canEdit;

	public VideoAlbumsFragment() {
		super(50);
	}

	@Override
	public void loadPage(final int offset, final int count){
		new VideoAlbumsRequest(ownerId, offset, count)
				.setCallback(new RequestCallback<VKList<VideoAlbum>>(this) {
					@Override
					public void onSuccess(VKList<VideoAlbum> result) {
						// More pages exist while offset + count is below the total: offset 50,
						// count 50 and a total of 120 give 100 < 120, so paging continues; a total
						// of 100 stops it.
						onDataLoaded(result, offset + count < result.getTotal());
					}
				})
				.exec();
	}

	@Override
	public GridFragment<VideoAlbum>.GridAdapter<?> createAdapter() {
		return new AlbumsAdapter();
	}

	@Override
	public int getColumnCount() {
		// Usable width is the list width minus its horizontal padding.
		int realWidth = list.getWidth() - list.getPaddingLeft() - list.getPaddingRight();
		// Wide screens use 256dp columns, narrow ones a single column
		int desiredWidth = screenWidth>=600 ? DensityUtils.dp(256f) : realWidth;
		// A zero width, as before layout, yields one column instead of dividing by zero. Example:
		// 1200px with 256dp at 2x (512px) gives 2 columns; on narrow screens the desired width
		// equals the real width, giving 1.
		return realWidth*desiredWidth == 0 ? 1 : realWidth/desiredWidth;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First creation fetches data; a recreated view reuses already loaded items.
		if (!loaded)
			loadData();
		else {
			showContent();
			updateList();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) switch (requestCode) {
			// In select mode the album picked inside a child screen becomes this fragment's
			// result.
			case 102:
				setResult(Activity.RESULT_OK, data);
				break;

			// Replaces only the first item equal to the returned album and stops there; without
			// loaded items nothing changes.
			case 103:
				if (loaded) {
					VideoAlbum modifiedAlbum = data.getParcelableExtra("album");
					for (int i = 0; i < items.size(); i++) {
						if (items.get(i).equals(modifiedAlbum)) {
							items.set(i, modifiedAlbum);
							getAdapter().notifyItemChanged(i);
							return;
						}
					}
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments as written by newInstance.
		ownerId = getArguments().getParcelable("owner_id");
		selectMode = getArguments().getBoolean("select");
		canEdit = AlbumPermissions.get().canManage(ownerId);
		// Managers of the owning group may edit its albums too
		if (!canEdit && ownerId.getValue() < 0) {
			// Negative owner ids are handled as groups, and a manager of the group may edit.
			Group g = Groups.getById(UserIds.toGroupId(ownerId));
			if (g != null && g.isManager())
				canEdit = true;
		}
		// The reload broadcast arrives app-wide under a permission, and the creation broadcast
		// arrives through the local broadcast manager.
		AppContext.get().registerReceiver(albumsReceiver, new IntentFilter("com.syvitix.android.RELOAD_VIDEO_ALBUMS"), "com.syvitix.android.permission.ACCESS_DATA", null);
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(albumsReceiver, new IntentFilter("com.syvitix.android.VIDEO_ALBUM_CREATED"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from both channels used in onCreate.
		AppContext.get().unregisterReceiver(albumsReceiver);
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(albumsReceiver);
	}

	public BroadcastReceiver albumsReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context c, Intent intent) {
			// Refreshes only when target_id equals this owner's legacy id.
			if("com.syvitix.android.RELOAD_VIDEO_ALBUMS".equals(intent.getAction()) && intent.getIntExtra("target_id", 0) == UserIds.toLegacyId(ownerId))
				refresh();
			// Ignored until the first load; only albums of this owner are inserted, at position 0.
			if("com.syvitix.android.VIDEO_ALBUM_CREATED".equals(intent.getAction()) && loaded){
				VideoAlbum album = AlbumIntents.getAlbum(intent);
				if (album == null) return;
				if (Objects.equals(ownerId, album.ownerId)){
					items.add(0, album);
					getAdapter().notifyItemInserted(0);
				}
			}
		}
	};

	public class AlbumViewHolder extends BaseVideoViewHolder<VideoAlbum> implements View.OnClickListener {
		public final TextView titleView;
		public final TextView countView;
		public final TextView videoCountView;
		public final VKImageView coverView;
		public final View privacyView, menuButton;

		public AlbumViewHolder(ViewGroup parent) {
			super(R.layout.video_album_item, parent);
			titleView = (TextView) findView(R.id.title);
			countView = (TextView) findView(R.id.subtitle);
			videoCountView = (TextView) findView(R.id.count);
			coverView = (VKImageView) findView(R.id.cover);
			privacyView = findView(R.id.privacy);
            menuButton = findView(R.id.more);
			menuButton.setOnClickListener(this);
			itemView.setOnClickListener(this);
        }

		@Override
		public void onBind(VideoAlbum item) {
			// Tablets request the bigger cover size; with no matching size, a null URL is loaded.
			ImageScreenSize ss = Screen.isTablet(coverView.getContext()) ? ImageScreenSize.BIG : ImageScreenSize.SMALL;
			ImageSize imgSize = item.image.getImageByWidth(ss.getSize());
			VKImageViewLoadingKt.load(coverView, imgSize == null ? null : imgSize.getUrl());
			titleView.setText(TextFormatter.getInstance().format(item.title));
			countView.setText(getString(R.string.updated_at, TimeFormatter.formatDate(item.updatedTime, getResources())));
			videoCountView.setText(getResources().getQuantityString(R.plurals.videos, item.count, item.count));
			menuButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
			// The privacy marker is hidden when there are no rules, the first rule is null, or the
			// first rule is the ALL rule.
			privacyView.setVisibility(item.privacy.isEmpty() || item.privacy.get(0) == null || PrivacyRules.ALL.getKey().equals(item.privacy.get(0).getKey()) ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onClick(View v) {
			if (v == itemView){
				openAlbum(getItem());
			}else if (v == menuButton){
				// Admin status is checked only for group owners. Edit and delete need the manage
				// permission or group admin rights, while copy link is always offered.
				Group g = getItem().ownerId.getValue() < 0 ? Groups.getById(UserIds.toGroupId(getItem().ownerId)) : null;
				boolean isGroupAdmin = g != null && g.isAdmin();

				OverflowMenu menu = new OverflowMenu(getActivity(), v);
				if (AlbumPermissions.get().canManage(getItem().ownerId) || isGroupAdmin) {
					menu.getMenu().add(0, R.id.edit, 0, R.string.edit);
					menu.getMenu().add(0, R.id.delete, 0, R.string.delete);
				}
				menu.getMenu().add(0, R.id.copy_link, 0, R.string.copy_link);
				menu.setOnItemClickListener(new OverflowMenu.OnItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == R.id.edit) {
							editAlbum(getItem());
						} else if (item.getItemId() == R.id.delete) {
							// The adapter position is captured now and later used for the removal
							// notification.
							confirmDelete(getItem(), getAdapterPosition());
						} else if (item.getItemId() == R.id.copy_link) {
							copyLink(getItem());
						}
						return true;
					}
				});
				menu.show();
			}
		}
	}

	public class AlbumsAdapter extends GridAdapter<AlbumViewHolder> {
		@Override
		public int getImageCount(int position) {
			// One cover image per album; getImageUrl repeats onBind's size choice.
			return 1;
		}

		@Override
		public AlbumViewHolder onCreateItemHolder(ViewGroup p, int i) {
			return new AlbumViewHolder(p);
		}

		@Override
		public String getImageUrl(int pos, int imageWidth) {
			ImageScreenSize ss = Screen.isTablet(getContext()) ? ImageScreenSize.BIG : ImageScreenSize.SMALL;
			ImageSize imgSize = items.get(pos).image.getImageByWidth(ss.getSize());
			return imgSize == null ? null : imgSize.getUrl();
		}
	}

	public void copyLink(VideoAlbum album){
		ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// The link is built from the current host, the owner id and the album id.
		manager.setText("https://"+ VkHostProvider.INSTANCE.getHost()+"/videos"+album.ownerId+"?section=album_"+album.id);
		ToastUtils.show(R.string.link_copied);
	}
	public void refreshList(){
		reload(false);
	}

	/**
	 * Asks before deleting; only the positive button starts deleteAlbum.
	 */
	public void confirmDelete(final VideoAlbum album, final int pos){
		new Dialogs.Builder(getActivity())
				.withTitle(R.string.confirm)
				.withMessage(R.string.video_delete_album_confirm)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick (DialogInterface dialog, int which) {
						deleteAlbum(album, pos);
					}
				})
				.setNegativeButton(R.string.no, null)
				.showDialog();
	}
	/**
	 * After the request completes, removes the album by equality, notifies the adapter at the
	 * captured position and refreshes the list state.
	 */
	public void deleteAlbum(final VideoAlbum album, final int pos){
		new DeleteAlbumRequest(album.ownerId, album.id)
				.setCallback(new SimpleRequestCallback(getActivity()) {
					@Override
					public void onDone() {
						items.remove(album);
						getAdapter().notifyItemRemoved(pos);
						updateList();
					}
				})
				.withProgress(getActivity())
				.exec();
	}

	public void editAlbum(final VideoAlbum album){
		VideoAlbumEditorFragment.newInstance(album).openForResult(this, 103);
	}
	/**
	 * Select mode opens the album for result code 102, which onActivityResult forwards.
	 */
	public void openAlbum(final VideoAlbum album){
		if (selectMode)
			VideoAlbumFragment.newInstance(album, true).openForResult(this, 102);
		else
			VideoAlbumFragment.newInstance(album, false).open(this);
	}

	/**
	 * Stores owner_id and select, which onCreate reads back.
	 */
	public static VideoAlbumsFragment newInstance(UserId ownerId, boolean selectMode) {
		Bundle args = new Bundle();
		args.putParcelable("owner_id", ownerId);
		args.putBoolean("select", selectMode);
		VideoAlbumsFragment fragment = new VideoAlbumsFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
