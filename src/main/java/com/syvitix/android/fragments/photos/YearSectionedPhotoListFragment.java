/*
 * Groups a date-ordered photo list into one section per year, each made of a header and a range of
 * list indices. onDataChanged extends the sections with each incoming batch before the base class
 * handles it, then rebuilds the adapter as a header and a range per section. Sections persist
 * across batches until onDestroyView clears them.
 */
package com.syvitix.android.fragments.photos;

import com.vk.dto.photo.Photo;

import java.util.Calendar;
import java.util.List;

import com.vk.im.R;

public class YearSectionedPhotoListFragment extends SectionedPhotoListFragment {

  public Calendar calendar = Calendar.getInstance();

  public final int getYear(int time) {
    // Dates are in seconds; multiplying by 1000L does the math in long, since 1,600,000,000 × 1000
    // would overflow int.
    calendar.setTimeInMillis(time * 1000L);
    return calendar.get(Calendar.YEAR);
  }

  @Override
  public void onDataChanged(List<Photo> photos) {
    // Starting from the year of the last photo already in a section lets a batch that continues
    // the same year grow that section instead of opening a new one.
    int lastYear = sections.size() == 0 ? 0 : getYear(this.photos.get(sections.get(sections.size() - 1).end - 1).getDate());
    Section lastSection = sections.size() == 0 ? null : sections.get(sections.size() - 1);
    int lastIndex = lastSection != null ? lastSection.end : 0;
    for (Photo photo : photos) {
      int year = getYear(photo.getDate());
      if (year != lastYear) {

        if (lastSection != null) {
          // Range takes a start and a count: photos from 2021, 2021, 2020 give ranges (0, 2) and
          // (2, 1).
          lastSection.range = new Range(lastSection.start, lastIndex - lastSection.start);
          lastSection.end = lastIndex;
          // An earlier section that was only extended is already listed, so this check keeps it
          // from being added twice.
          if (!sections.contains(lastSection)) {
            sections.add(lastSection);
          }
        }
        lastSection = new Section();
        lastSection.title = getString(R.string.photos_year, year);
        lastSection.header = new SectionHeader(lastSection.title);
        lastSection.start = lastIndex;
        lastYear = year;
      }

      lastIndex++;

    }

    if (lastSection != null) {
      lastSection.range = new Range(lastSection.start, lastIndex - lastSection.start);
      lastSection.end = lastIndex;
      if (!sections.contains(lastSection)) {
        sections.add(lastSection);
      }
    }

    super.onDataChanged(photos);

    adapter.clear();


    if (showHeader) {
      adapter.addItem(new LoadingItem());
    }

    for (Section s : sections) {
      adapter.addItem(s.header);
      adapter.addItem(s.range);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    sections.clear();
  }
}
