/*
 * Lifecycle phases of the engine; the enum is visible only inside the com.vk.im.engine package.
 */
package com.vk.im.engine;

enum LifecycleState {

    IDLE,
    PREPARING_SERVICES,
    READY,
    SHUTTING_DOWN

}
