/*
 * Maps flat list positions onto sections. Each section's rows are an optional header, present when
 * its title is non-null, followed by its items, and positions run through the sections in the
 * order they were added. getSectionLength drives everything: getSectionStart sums the lengths of
 * earlier sections, getSectionIndex walks them until the position falls inside one, and getItem
 * subtracts the start and the header to reach the item. Nothing is cached, so each lookup rescans
 * the sections.
 */
package com.syvitix.android.ui.util;

import com.syvitix.android.ui.utils.Segmenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list split into sections, each shown as its header (when it has a title) followed by its
 * items. Positions count the headers too.
 */
public class SimpleSegmenter implements Segmenter {

    /**
     * Parallel lists: the title at an index belongs to the section at the same index, and
     * addSection and clear keep them in step.
     */
    private final List<List<?>> sections = new ArrayList<>();
    private final List<CharSequence> titles = new ArrayList<>();
    private Footer footer;

    public void clear() {
        sections.clear();
        titles.clear();
    }

    public void addSection(List<?> items, CharSequence title) {
        sections.add(items);
        titles.add(title);
    }

    public void addSectionWithoutHeader(List<?> items) {
        addSection(items, null);
    }

    public void setFooter(Footer footer) {
        this.footer = footer;
    }

    @Override
    public void invalidate() {
        clear();
        // Unlike clear alone, invalidate also drops the footer.
        footer = null;
    }

    @Override
    public Footer getFooter() {
        return footer;
    }

    private int headerCount(int section) {
        return titles.get(section) != null ? 1 : 0;
    }

    @Override
    public boolean isHeader(int position) {
        int section = getSectionIndex(position);
        // Example: a titled section of 2 items followed by an untitled one of 3 gives lengths 3
        // and 3. Position 0 is a header; position 3 is not, because the second section has none.
        return section >= 0 && headerCount(section) == 1 && getSectionStart(section) == position;
    }

    @Override
    public CharSequence getTitle(int position) {
        int section = getSectionIndex(position);
        // Item rows get their section's title too, not only the header row, and positions past the
        // end give null.
        return section >= 0 ? titles.get(section) : null;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getSectionStart(int section0) {
        int start = 0;
        for (int i = 0; i < section0; i++) {
            start += getSectionLength(i);
        }
        return start;
    }

    /** The section's rows: its header (if any) and its items. */
    @Override
    public int getSectionLength(int section0) {
        return headerCount(section0) + sections.get(section0).size();
    }

    @Override
    public int getSectionIndex(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int length = getSectionLength(i);
            if (position < start + length) {
                return i;
            }
            start += length;
        }
        // No section holds a position past the last row, and none holds any position when there
        // are no sections.
        return -1;
    }

    @Override
    public int getItemCount() {
        // Passing the section count sums every section's length, which is 6 in the example above.
        return getSectionStart(sections.size());
    }

    /** The rows that hold an item, headers left out. */
    public int getDataItemCount() {
        int count = 0;
        for (List<?> section : sections) {
            count += section.size();
        }
        return count;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getItem(int position) {
        int section = getSectionIndex(position);
        if (section < 0) {
            return null;
        }
        // Position 4 in the example falls in section 1, which starts at 3 with no header, so the
        // offset is 1 and the result is that section's second item. A header row gives offset -1
        // and so null.
        int offset = position - getSectionStart(section) - headerCount(section);
        return offset < 0 ? null : (T) sections.get(section).get(offset);
    }
}
