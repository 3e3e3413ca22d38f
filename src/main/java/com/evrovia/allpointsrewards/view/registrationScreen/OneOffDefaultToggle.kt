/*
 * A callback that does nothing, for places that need a () -> Unit.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

internal object OneOffDefaultToggle : () -> Unit {

    override fun invoke() {
        // do nothing
    }
}
