package com.taltelin.orderahead.activities.main.view

import com.taltelin.orderahead.activities.main.MainPresenter

/**
 * Gives access to the MainPresenter held by whichever class implements this.
 */
interface MainPresenterProvider {
    val presenter: MainPresenter
}
