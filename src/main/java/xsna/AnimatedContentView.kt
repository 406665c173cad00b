/*
 * Gives the plain Android View a second name and adds no behaviour.
 */
package xsna

typealias AnimatedContentView = android.view.View
