package com.syvitix.android.fragments.photos;

import android.view.View;

/**
 * Maps viewer positions back to list positions for the tagged-photos screen.
 */
public class PhotoOffsetProvider extends PhotoListFragment.ViewProvider {

  public final PhotosOfMeFragment photosFragment;

  public PhotoOffsetProvider(PhotosOfMeFragment photosFragment) {
    photosFragment.super();
    this.photosFragment = photosFragment;
  }

  // Viewer positions skip the tagged photos at the head of the list
  @Override
  public View getViewAt(int position) {
    return super.getViewAt(position + photosFragment.taggedPhotos.size());
  }
}
