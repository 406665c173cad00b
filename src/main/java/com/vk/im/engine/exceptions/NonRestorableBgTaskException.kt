package com.vk.im.engine.exceptions

/**
 * Фоновая задача не подлежит автоматическому восстановлению
 */
class NonRestorableBgTaskException : IllegalStateException()
