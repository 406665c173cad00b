package xsna;

import com.vk.dto.newsfeed.entries.TagsSuggestions;

/** Clicks on the confirm and decline buttons of a tag suggestion page. */
public interface OnButtonsClickListener {
    void onConfirmClick(TagsSuggestions.Item item, int position);

    void onDeclineClick(TagsSuggestions.Item item, int position);
}
