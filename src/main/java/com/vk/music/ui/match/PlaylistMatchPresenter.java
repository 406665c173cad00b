/*
 * Builds the sheet's view from the texts and link it was given. A tap on the open button starts a
 * view intent for the link through the activity, then dismisses the hosting fragment. The open
 * button is hidden when the link is empty.
 */
package com.vk.music.ui.match;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vk.core.dialogs.bottomsheet.modern.impl.CustomisableBottomSheetFragment;
import com.vk.im.R;
import com.vk.log.L;

/**
 * The content of the playlist match sheet: how well the user's music matches the artist's, and a
 * button that opens the matched playlist by its link and closes the sheet.
 */
public final class PlaylistMatchPresenter implements CustomisableBottomSheetFragment.Presenter {
    private final AppCompatActivity activity;
    private final PlaylistMatchedFragment fragment;
    private final String matchText;
    private final String artistPhoto;
    private final String userPhoto;
    private final String playlistLink;

    public PlaylistMatchPresenter(AppCompatActivity activity, PlaylistMatchedFragment fragment, String matchText,
                                  String artistPhoto, String userPhoto, String playlistLink) {
        this.activity = activity;
        this.fragment = fragment;
        this.matchText = matchText;
        this.artistPhoto = artistPhoto;
        this.userPhoto = userPhoto;
        this.playlistLink = playlistLink;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.music_playlist_matched, container, false);
        ((TextView) view.findViewById(R.id.playlist_match_text)).setText(matchText);
        View open = view.findViewById(R.id.playlist_match_open);
        // Without a link there is no playlist to open.
        open.setVisibility(playlistLink.isEmpty() ? View.GONE : View.VISIBLE);
        open.setOnClickListener(v -> openPlaylist());
        return view;
    }

    private void openPlaylist() {
        try {
            // Any app that handles ACTION_VIEW for the link's scheme opens it. When no app can,
            // startActivity throws ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playlistLink)));
        } catch (ActivityNotFoundException e) {
            // The failure is only logged, and the sheet still closes below.
            L.e(e, "playlist match: no app opens " + playlistLink);
        }
        // Runs whether or not an app was found, so a tap on the button always closes the sheet.
        fragment.dismiss();
    }
}
