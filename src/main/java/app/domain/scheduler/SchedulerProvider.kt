package app.domain.scheduler

import io.reactivex.Scheduler

/**
 * Where use cases do their work (io) and where results reach the screens (mainThread).
 */
interface SchedulerProvider {
    fun io(): Scheduler
    fun mainThread(): Scheduler
}
