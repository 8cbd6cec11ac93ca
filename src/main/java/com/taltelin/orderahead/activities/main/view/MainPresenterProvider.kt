package com.taltelin.orderahead.activities.main.view

import com.taltelin.orderahead.activities.main.MainPresenter2

/**
 * Gives access to the MainPresenter2 held by whichever class implements this.
 */
interface MainPresenterProvider {
    val presenter: MainPresenter2
}
