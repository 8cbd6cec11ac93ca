/*
 * Exposes the pickup orders presenter to code that holds the component.
 */
package app.network.component

import app.error.mapping.PickupOrdersPresenter

interface PickupOrdersComponent {
    fun getPresenter(): PickupOrdersPresenter
}
