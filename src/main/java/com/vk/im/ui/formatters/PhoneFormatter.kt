package com.vk.im.ui.formatters

/**
 * Brings phone numbers to one form, "+" and the digits, so numbers written differently
 * ("8 (999) 123-45-67", "+7 999 1234567") compare equal. A leading 8 of an 11-digit number is
 * the Russian trunk prefix and becomes 7.
 */
class PhoneFormatter {

    fun format(phone: CharSequence): CharSequence {
        var digits = phone.filter { it.isDigit() }.toString()
        if (digits.isEmpty()) {
            return ""
        }
        if (digits.length == 11 && digits[0] == '8') {
            digits = "7" + digits.substring(1)
        }
        return "+$digits"
    }
}
