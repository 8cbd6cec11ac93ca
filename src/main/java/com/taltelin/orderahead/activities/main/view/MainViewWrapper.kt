package com.taltelin.orderahead.activities.main.view

import com.taltelin.orderahead.activities.main.MainView

/**
 * Wraps a MainView so it can be handed over as a single object.
 */
class MainViewWrapper(val view: MainView)
