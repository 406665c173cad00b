/*
 * Shows the user's photos as a tagged section at the top and an "other" section below, both backed
 * by one combined photos list in which the tagged photos take the first indices. loadData fetches
 * a page, replaces the tagged photos and profiles when firstLoad holds, lets the base class append
 * the album page, then puts the tagged photos in front and recomputes both section ranges.
 * onDataChanged rebuilds the adapter rows from those sections. onPhotoClick maps a tapped photo
 * back to album-only indices, and createOffsetProvider shifts viewer positions back into the
 * combined list.
 */
package com.syvitix.android.fragments.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.dto.common.id.UserId;
import com.vk.dto.photo.Photo;
import com.vk.dto.photo.TaggedPhoto;
import com.vk.dto.user.UserProfile;

import api.PhotosGetRequest;
import api.SimpleCallback;

import bridges.PhotoRouter;

import com.vk.core.util.AppContextHolder;
import com.vk.profile.ui.photos.tags.NewTagsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

import me.brasavel.appkit.views.UsableRecyclerView;

import photoviewer.PhotoViewerProvider;

import com.vk.im.R;

public class PhotosOfMeFragment extends SectionedPhotoListFragment {

  /**
   * Covers indices 0 up to taggedPhotos.size() of the combined list; its range stays zero-length
   * until a load fills it.
   */
  public Section taggedSection;

  /**
   * Tagged total reported by the server, which can exceed taggedPhotos.size(); when it does,
   * onDataChanged adds the row that opens the full tag list.
   */
  public int totalCount;

  public Section otherSection;

  public ArrayList<TaggedPhoto> taggedPhotos = new ArrayList<>();

  /**
   * Profiles from each load response, merged by id; used to fill in the owner and placer when a
   * tagged photo is opened.
   */
  public Map<UserId, UserProfile> userProfiles = new HashMap<>();

  @Override
  public PhotoListFragment.ViewProvider createOffsetProvider() {
    return new PhotoOffsetProvider(this);
  }

  public PhotosOfMeFragment() {
    super();
    taggedSection = new Section();
    taggedSection.title = AppContextHolder.context.getString(R.string.photos_section_tagged);
    taggedSection.header = new SectionHeader(taggedSection.title);
    taggedSection.start = 0;
    taggedSection.range = new Range(0, 0);

    otherSection = new Section();
    otherSection.title = AppContextHolder.context.getString(R.string.photos_section_other);
    otherSection.header = new SectionHeader(otherSection.title);
    otherSection.start = 0;
    // Starts open-ended at index 0 because no tagged photos are known yet; loadData later moves
    // its start past them.
    otherSection.range = new Range(0, Integer.MAX_VALUE);

    sections.add(taggedSection);
    sections.add(otherSection);
  }

  @Override
  public void onRefresh() {
    refresh();
  }

  /**
   * Single row shown under the tagged section; tapping it opens the full tags screen.
   */
  public class AlbumHeaderHolder extends RecyclerView.ViewHolder implements UsableRecyclerView.Clickable {
    public AlbumHeaderHolder() {
      super(LayoutInflater.from(getAttachedActivity()).inflate(R.layout.my_tagged_header, recyclerView, false));
      ((TextView) itemView.findViewById(R.id.title)).setText(R.string.my_tagged_photos);
    }

    @Override
    public void onClick() {
      Bundle b = new Bundle();
      b.putParcelable("album", album);
      b.putBoolean("no_album_header", true);
      new NewTagsFragment.Builder().open(getAttachedActivity());
    }
  }

  public class AlbumHeaderAdapter extends RecyclerView.Adapter<AlbumHeaderHolder> {
    public AlbumHeaderAdapter() {
    }

    @Override
    public AlbumHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new AlbumHeaderHolder();
    }

    @Override
    public void onBindViewHolder(AlbumHeaderHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
      return 1;
    }

    @Override
    public int getItemViewType(int position) {
      return 100500;
    }
  }

  @Override
  public void loadData(final int offset, int count) {
    // Tagged photos sit at the head of the list and are not part of the paged request
    int off = !firstPageLoaded ? offset - taggedPhotos.size() : offset;
    // The clamp keeps the request offset non-negative: offset 3 with 5 tagged photos gives -2,
    // which is sent as 0.
    off = Math.max(0, off);
    request = new PhotosGetRequest(off, count).setCallback(new SimpleCallback<PhotosGetRequest.Result>() {
      @Override
      public void onSuccess(PhotosGetRequest.Result result) {
        album.size = result.album.getTotal();

        // True on an empty list or when firstPageLoaded is set; only then are the tagged photos
        // and profiles replaced, so later pages keep the same head.
        boolean firstLoad = photos.size() == 0 || firstPageLoaded;
        if (firstLoad) {
          totalCount = result.tagged.getTotal();
          taggedPhotos.clear();
          taggedPhotos.addAll(result.tagged);
          userProfiles.putAll(result.profiles);
        }

        // The base class appends the album page before the tagged photos are inserted at index 0,
        // which keeps the tagged block at the head of the list.
        onPageLoaded(result.album);

        if (firstLoad) {
          photos.addAll(0, taggedPhotos);
        }

        // With 4 tagged photos, the tagged range becomes (0, 4) and the other range starts at
        // index 4.
        otherSection.range = new Range(taggedPhotos.size(), Integer.MAX_VALUE);
        taggedSection.range = new Range(0, taggedPhotos.size());
        // An empty list rebuilds the adapter from the updated ranges without passing any new
        // photos to the base class.
        onDataChanged(Collections.emptyList());
      }
    }).execute();
  }

  @Override
  public void onPhotoClick(Photo p) {
    // In select mode, the tapped photo goes back to the caller with the owner_id and post_id
    // copied from the launching intent, each defaulting to 0.
    if (getArguments().getBoolean("select")) {
      Intent i = new Intent().putExtra("photo", p);

      Activity a = getAttachedActivity();
      if (a != null) {
        Intent i1 = a.getIntent();
        if (i1 != null) {
          int oid = i1.getIntExtra("owner_id", 0);
          int pid = i1.getIntExtra("post_id", 0);
          i.putExtra("owner_id", oid);
          i.putExtra("post_id", pid);
        }
      }
      setResult(Activity.RESULT_OK, i);
    } else {
      if (p instanceof TaggedPhoto) {
        TaggedPhoto p1 = (TaggedPhoto) p;
        if (p1.getOwnerProfile() == null) {
          p1.setOwnerProfile(userProfiles.get(p.getOwnerId()));
        }
        PhotoRouter.get()
                .forPhoto(p)
                .setPlacer(userProfiles.get(p1.getPlacerId()))
                .setTagId(p1.getTagId())
                .open(getAttachedActivity());
      } else {
        // The viewer sees only album photos: with 3 tagged photos, a tap on combined index 5 opens
        // index 2 of this sublist, and the offset provider adds the 3 back when it looks up views.
        List<Photo> rec = photos.subList(taggedPhotos.size(), photos.size());
        int index = photos.indexOf(p) - taggedPhotos.size();
        viewer = PhotoViewerProvider.get()
                .open(index, rec, requireActivity(), createOffsetProvider());
      }
    }
  }

  @Override
  public void onDataChanged(List<Photo> photos) {
    super.onDataChanged(photos);
    // Rows are rebuilt in this order: the optional loading row, the tagged header and range, the
    // optional tag-list row, the other header, then the other range.
    adapter.clear();
    if (showHeader) {
      adapter.addItem(new LoadingItem());
    }
    // With no tagged photos, both headers are left out and only the other range is shown.
    if (taggedPhotos.size() > 0) {
      adapter.addItem(taggedSection.header);
      adapter.addItem(taggedSection.range);
      if (totalCount > taggedPhotos.size()) {
        adapter.addItem(new AlbumHeaderAdapter());
      }
      adapter.addItem(otherSection.header);
    }
    adapter.addItem(otherSection.range);
  }

}
