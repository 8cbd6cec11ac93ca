/*
 * Throwable that carries an error kind and an optional, replaceable domain Error.
 */
package app.analytics.session.error

import com.taltelin.orderahead.domain.models.Error

class AnalyticsException(val kind: ErrorKind, var error: Error? = null) : Throwable() {
  enum class ErrorKind {
    NETWORK, REST_API, UNEXPECTED
  }
}
