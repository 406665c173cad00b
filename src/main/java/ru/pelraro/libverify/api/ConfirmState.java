/*
 * Four confirmation modes in a Gsonable enum with no further state.
 */
package ru.pelraro.libverify.api;

import ru.pelraro.verify.core.utils.Gsonable;

enum ConfirmState implements Gsonable {
    DEFAULT,
    CALLUI,
    CALLIN,
    SMS
}
