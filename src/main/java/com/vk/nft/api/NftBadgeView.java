/*
 * Declares a badge that attaches to a parent ViewGroup and shows an owner's NFT. A callback
 * receives that Nft, and the badge comes in two styles.
 */
package com.vk.nft.api;

import android.view.ViewGroup;

import com.vk.dto.newsfeed.Owner;
import com.vk.dto.nft.Nft;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public interface NftBadgeView {

    public enum Style {
        DEFAULT,
        COLLAPSIBLE;

        /**
         * Each call returns a new array, so callers may change it freely.
         */
        public static final Style[] allStyles() {
            return new Style[]{DEFAULT, COLLAPSIBLE};
        }
    }

    void attachTo(ViewGroup viewGroup);

    void bindOwnerAndNft(Owner owner, Nft nft, Function1<? super Nft, Unit> function1);
}
