/*
 * Throwable whose only content is the message text given to its constructor.
 */
package app.analytics.session.error

class MessageException(message: String) : Throwable(message)
