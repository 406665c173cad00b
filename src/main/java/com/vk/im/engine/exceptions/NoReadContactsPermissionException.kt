package com.vk.im.engine.exceptions

/**
 * Исключение сигнализирует о том, что не получено разрешение на чтение списка контактов
 * из телефонной книги.
 */

class NoReadContactsPermissionException : Exception()
