package common

/**
 * The sign-in button of an external service (Sber ID, Tinkoff ID, ...), supplied by that
 * service's SDK module when the app bundles it.
 */
interface OAuthViewProvider
