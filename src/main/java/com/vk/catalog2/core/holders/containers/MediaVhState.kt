/*
 * Lists four display states of a media view holder: loading, error, content and search.
 */
package com.vk.catalog2.core.holders.containers

enum class MediaVhState {

    LOADING, ERROR, CONTENT, SEARCH;

    companion object
}
