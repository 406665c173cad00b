/*
 * Lists three adapter kinds: classified, goods and links.
 */
package com.vk.catalog2.core.holders.factory;

public enum AdapterType {
    CLASSIFIED,
    GOODS,
    LINKS
}
