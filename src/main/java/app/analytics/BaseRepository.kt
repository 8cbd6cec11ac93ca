/*
 * Declares an empty open base class that AuthRepository and CartRepository extend.
 */
package app.analytics

open class BaseRepository
