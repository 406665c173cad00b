package xsna;

import com.vk.dto.newsfeed.entries.TagsSuggestions;

/** Told when a suggested tag is answered: confirmed true, declined false. */
public interface OnPhotoTagConfirmChangeListener {
    void onPhotoTagConfirmChanged(TagsSuggestions.Item item, boolean confirmed);
}
