package com.taltelin.orderahead.activities.main.view

import com.taltelin.orderahead.activities.main.MainPresenter

/**
 * Wraps a MainPresenter view so it can be handed over as a single object.
 */
class MainViewWrapper(val view: MainPresenter)
