/*
 * Gives RxJava code its schedulers through SchedulerProvider: Android's main thread for UI work
 * and RxJava's shared io pool for blocking work, via one shared instance.
 */
package app.scheduler

import app.domain.scheduler.SchedulerProvider
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppSchedulers private constructor() : SchedulerProvider {

    override fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    override fun io(): Scheduler = Schedulers.io()

    companion object {
        val instance = AppSchedulers()
    }
}
