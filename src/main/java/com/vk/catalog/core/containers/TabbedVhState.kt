/*
 * Names the states that a TabbedVh's state holder reports to its listeners.
 */
package com.vk.catalog.core.containers

enum class TabbedVhState {
    LOADING, ERROR, CONTENT, SEARCH;

    companion object
}
