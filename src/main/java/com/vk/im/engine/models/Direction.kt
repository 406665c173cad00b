/*
 * Pairs each direction with the comparison operator text it stands for.
 */
package com.vk.im.engine.models

enum class Direction(val comparisonSign: String) {

    AFTER(">="),

    BEFORE("<=")

}
