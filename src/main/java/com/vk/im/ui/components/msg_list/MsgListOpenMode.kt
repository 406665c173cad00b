package com.vk.im.ui.components.msg_list

/**
 * Where a chat's history opens.
 */
abstract class MsgListOpenMode
