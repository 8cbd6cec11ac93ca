/*
 * Holds one division's name, code and status, all as text.
 */
package com.taltelin.orderahead.domain.models

class Division(var name: String, var code: String, var status: String) : BaseModel()
