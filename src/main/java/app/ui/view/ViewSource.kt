package app.ui.view

import app.cake.ingredients.ProductCustomizePresenter

/**
 * Exposes a ProductCustomizePresenter to whoever holds this source.
 */
interface ViewSource {
    fun getContent(): ProductCustomizePresenter}
