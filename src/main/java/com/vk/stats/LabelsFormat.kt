/*
 * Formats chart axis labels as compact numbers by sending every value through CompactNumbers.
 */
package com.vk.stats

import com.vk.core.util.CompactNumbers
import java.text.DecimalFormat
import java.text.FieldPosition

class LabelsFormat : DecimalFormat() {
    /**
     * Fractions are dropped toward zero, so 1234.9 is formatted as 1234.
     */
    override fun format(value: Double, buffer: StringBuffer?, position: FieldPosition?): StringBuffer? =
            format(value.toLong(), buffer, position)

    override fun format(number: Long, buffer: StringBuffer?, position: FieldPosition?): StringBuffer? =
            buffer?.append(if(number > Integer.MAX_VALUE) CompactNumbers.format(number) else CompactNumbers.format(number.toInt()))
}
