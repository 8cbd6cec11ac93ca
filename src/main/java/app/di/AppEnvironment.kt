/*
 * Bundles an Android Context with a SchedulerProvider in one constructor-built value.
 */
package app.di

import android.content.Context
import app.domain.scheduler.SchedulerProvider

class AppEnvironment(val context: Context, val scheduler: SchedulerProvider)
