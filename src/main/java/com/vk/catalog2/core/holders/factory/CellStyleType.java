/*
 * Lists three cell styles: detailed, detailed big and compact.
 */
package com.vk.catalog2.core.holders.factory;

public enum CellStyleType {
    DETAILED,
    DETAILED_BIG,
    COMPACT
}
