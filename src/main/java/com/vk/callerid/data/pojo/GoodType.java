/*
 * Three ratings, NEUTRAL, BAD and GOOD, stored as Organization's goodType.
 */
package com.vk.callerid.data.pojo;

public enum GoodType {
    NEUTRAL,
    BAD,
    GOOD
}
