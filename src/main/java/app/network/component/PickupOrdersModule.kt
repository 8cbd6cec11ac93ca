/*
 * Holds the departments view that the pickup orders presenter is built with.
 */
package app.network.component

import app.error.mapping.DepartmentsView

class PickupOrdersModule(val view: DepartmentsView)
