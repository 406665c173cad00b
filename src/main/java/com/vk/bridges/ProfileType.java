/*
 * Names three profile kinds as enum constants: NORMAL, PROMO and EDU.
 */
package com.vk.bridges;

public enum ProfileType {
    NORMAL,
    PROMO,
    EDU
}
