/*
 * A bottom sheet that keeps four strings for a playlist match (match text, artist photo, user
 * photo and playlist link) in its arguments Bundle and passes them to its presenter.
 * Companion.show creates the fragment and attaches an empty Bundle first. It then writes the four
 * values through the static apply helpers and shows the sheet under a fixed tag. The Bundle is the
 * only place these values are stored, and createPresenter reads them back from it when the
 * presenter is built.
 */
package com.vk.music.ui.match;

import android.os.BaseBundle;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vk.core.dialogs.bottomsheet.modern.impl.CustomisableBottomSheetFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;

public final class PlaylistMatchedFragment extends CustomisableBottomSheetFragment<PlaylistMatchPresenter> {
    public static final Companion Companion = new Companion(null);

    /**
     * Static helpers called by Companion.show. Each one only forwards to the matching instance
     * setter, so the setters' rule about a missing arguments Bundle applies here as well.
     */
    public static final void applyArtistPhoto(PlaylistMatchedFragment fragment, String artistPhoto) {
        fragment.setArtistPhoto(artistPhoto);
    }

    public static final void applyMatchText(PlaylistMatchedFragment fragment, String matchText) {
        fragment.setMatchText(matchText);
    }

    public static final void applyPlaylistLink(PlaylistMatchedFragment fragment, String playlistLink) {
        fragment.setPlaylistLink(playlistLink);
    }

    public static final void applyUserPhoto(PlaylistMatchedFragment fragment, String userPhoto) {
        fragment.setUserPhoto(userPhoto);
    }

    @Override
    public PlaylistMatchPresenter createPresenter() {
        // All four values are read once, when the presenter is created, and each falls back to an
        // empty string when unset. The host activity must be an AppCompatActivity, or the cast
        // throws ClassCastException.
        return new PlaylistMatchPresenter((AppCompatActivity) requireActivity(), this, getMatchText(), getArtistPhoto(), getUserPhoto(), getPlaylistLink());
    }

    public final void setMatchText(String value) {
        // With no arguments Bundle attached, the value is dropped without any error, so
        // setArguments must be called before this. The three other setters follow the same rule
        // under their own keys.
        BaseBundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        arguments.putString("MATCH_TEXT", value);
    }

    public final String getMatchText() {
        String k;
        BaseBundle arguments = getArguments();
        // Returns an empty string when the arguments are missing, when the key is absent, and when
        // the stored value is null. The three other getters repeat this pattern with their own
        // keys, so callers never receive null from them.
        if ((arguments == null ? null : arguments.getString("MATCH_TEXT")) == null) {
            k = "";
        } else {
            BaseBundle currentArguments = getArguments();
            k = currentArguments == null ? null : currentArguments.getString("MATCH_TEXT");
        }
        return k == null ? "" : k;
    }

    public final void setArtistPhoto(String value) {
        BaseBundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        arguments.putString("ARTIST_PHOTO", value);
    }

    public final String getArtistPhoto() {
        String k;
        BaseBundle arguments = getArguments();
        if ((arguments == null ? null : arguments.getString("ARTIST_PHOTO")) == null) {
            k = "";
        } else {
            BaseBundle currentArguments = getArguments();
            k = currentArguments == null ? null : currentArguments.getString("ARTIST_PHOTO");
        }
        return k == null ? "" : k;
    }

    public final void setUserPhoto(String value) {
        BaseBundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        arguments.putString("USER_PHOTO", value);
    }

    public final String getUserPhoto() {
        String k;
        BaseBundle arguments = getArguments();
        if ((arguments == null ? null : arguments.getString("USER_PHOTO")) == null) {
            k = "";
        } else {
            BaseBundle currentArguments = getArguments();
            k = currentArguments == null ? null : currentArguments.getString("USER_PHOTO");
        }
        return k == null ? "" : k;
    }

    public final void setPlaylistLink(String value) {
        BaseBundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        arguments.putString("PLAYLIST_LINK", value);
    }

    public final String getPlaylistLink() {
        String k;
        BaseBundle arguments = getArguments();
        if ((arguments == null ? null : arguments.getString("PLAYLIST_LINK")) == null) {
            k = "";
        } else {
            BaseBundle currentArguments = getArguments();
            k = currentArguments == null ? null : currentArguments.getString("PLAYLIST_LINK");
        }
        return k == null ? "" : k;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void show(AppCompatActivity context, String matchText, String artistPhoto, String userPhoto, String playlistLink) {
            CustomisableBottomSheetFragment.Companion bottomSheets = CustomisableBottomSheetFragment.Companion;
            PlaylistMatchedFragment fragment = new PlaylistMatchedFragment();
            // The Bundle has to be attached before the apply calls below. Otherwise every setter
            // would see null arguments and discard its value, and the presenter would then get
            // four empty strings.
            fragment.setArguments(new Bundle());
            PlaylistMatchedFragment.applyMatchText(fragment, matchText);
            PlaylistMatchedFragment.applyArtistPhoto(fragment, artistPhoto);
            PlaylistMatchedFragment.applyUserPhoto(fragment, userPhoto);
            PlaylistMatchedFragment.applyPlaylistLink(fragment, playlistLink);
            Unit unit = Unit.INSTANCE;
            // Passes the prepared fragment to the shared bottom-sheet helper under a fixed tag.
            // The stored values reach the presenter only later, when createPresenter runs.
            bottomSheets.show(context, fragment, "PlaylistMatchedFragment");
        }
    }
}
