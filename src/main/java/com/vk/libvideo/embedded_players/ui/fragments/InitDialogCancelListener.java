/*
 * Cancelling the dialog built for a failed YouTube player initialization falls back to the embed
 * player, using the fragment and video held by the PlayerInitListener.
 */
package com.vk.libvideo.embedded_players.ui.fragments;

import android.content.DialogInterface;

public class InitDialogCancelListener implements DialogInterface.OnCancelListener {

    public final PlayerInitListener initListener;

    public InitDialogCancelListener(PlayerInitListener initListener) {
        this.initListener = initListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        PlayerInitListener playerInitListener = this.initListener;
        VideoYoutubeFragment.openEmbedPlayer(playerInitListener.fragment, playerInitListener.file);
    }
}
