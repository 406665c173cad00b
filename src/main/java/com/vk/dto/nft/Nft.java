package com.vk.dto.nft;

/**
 * An NFT a profile shows: the item its owner's badge and the profile's NFT list point at.
 */
public class Nft {
}
