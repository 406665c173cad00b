/*
 * Edits a video album's title on a screen built in code: newInstance packs the album into the
 * arguments, onCreateView reads it back and shows a prefilled text field with a save button, and
 * save sends video.editAlbum. On success the fragment finishes with RESULT_OK and a copy of the
 * album carrying the new title under "album"; on failure it shows an error toast and stays open.
 */
package com.syvitix.android.fragments.videos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vk.api.base.ApiRequest;
import com.vk.core.fragments.BaseFragment;
import com.vk.dto.common.VideoAlbum;
import com.vk.im.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import xsna.ArgKeys;
import xsna.FragmentOpener;

/** Renames a video album through video.editAlbum and hands the renamed album back as "album". */
public class VideoAlbumEditorFragment extends BaseFragment {
    private EditText titleView;

    public static FragmentOpener newInstance(VideoAlbum album) {
        Bundle args = new Bundle();
        args.putParcelable(ArgKeys.ALBUM, album);
        return new FragmentOpener(VideoAlbumEditorFragment.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The album must be in the arguments, as newInstance puts it there.
        VideoAlbum album = requireArguments().getParcelable(ArgKeys.ALBUM);
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new EditText(inflater.getContext());
        titleView.setText(album.title);
        Button save = new Button(inflater.getContext());
        save.setText(R.string.save);
        save.setOnClickListener(v -> save(album));
        layout.addView(titleView);
        layout.addView(save);
        return layout;
    }

    private void save(VideoAlbum album) {
        // Surrounding spaces are dropped before the title is sent.
        String title = titleView.getText().toString().trim();
        ApiRequest<Object> request = new ApiRequest<>("video.editAlbum");
        request.param("album_id", album.id).param("title", title);
        // A negative owner id names a group, sent as its positive id: owner -42 gives group_id 42.
        if (album.ownerId.getValue() < 0) {
            request.param("group_id", -album.ownerId.getValue());
        }
        // The copy is built before the request, so the success handler returns exactly the title
        // that was sent.
        VideoAlbum renamed = new VideoAlbum(album.id, album.ownerId, title, album.count, album.updatedTime, album.image, album.privacy, album.isSystem);
        // Results are observed on the main thread, where the toast and finishing the screen run.
        request.toSingle().observeOn(AndroidSchedulers.mainThread()).subscribe(
                result -> finishWithResult(Activity.RESULT_OK, new Intent().putExtra("album", renamed)),
                error -> Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_SHORT).show());
    }
}
