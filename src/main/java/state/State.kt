/*
 * Returns the given presenter unchanged, wrapping it in nothing.
 */
package state

import mvp.Presenter

fun stateOf(presenter: Presenter): Presenter = presenter
